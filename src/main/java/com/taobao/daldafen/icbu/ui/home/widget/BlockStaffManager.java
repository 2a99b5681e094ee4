/*
 * Drives a home-screen card about staff replies. A refresh asks the shared WidgetController to
 * fetch staff data, and two events feed the views laid out by BlockCommon. A
 * StaffManagerWidgetInfoEvent carries a StaffWidgetEntity that fills the title, low-response count
 * and task row, while a StaffManagerWidgetInfoOnlineEvent carries only the online count for the
 * right grid. The last entity is kept in staffWidget so that each of the four click areas can open
 * the plugin page at its link, each logging its own control name.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.qianniu.icbu.domain.staffinfo.StaffWidgetEntity;
import com.taobao.daldafen.icbu.ui.home.widget.base.BlockCommon;

import org.json.JSONObject;

public class BlockStaffManager extends BlockCommon {

    static {
        ReportUtil.by(-917390247);
    }

    public BlockStaffManager(WorkbenchItem item) {
        super(item);
    }

    @Override
    protected void refreshWidget(WidgetController widgetController) {
        if (widgetController!=null){
            widgetController.fetchStaffWidget();
        }
    }
    @Override
    protected void onThemeClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "employee");
    }

    @Override
    protected void onLeftGridClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "employee_lowreply_rate");
    }

    @Override
    protected void onRightGridClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "employee_on_line");
    }

    @Override
    protected void onTaskClick() {
        openPluginPage();
        QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "employee_exposure");
    }

    public void onEventMainThread(WidgetController.StaffManagerWidgetInfoEvent event) {
        if (event == null || event.getObj() == null) {
            return;
        }
        bindStaffWidget(((StaffWidgetEntity) event.getObj()));
    }

    /**
     * Only the right-grid number is set here. bindStaffWidget sets that grid's label but never its
     * number, so the online count comes solely from this event. The payload is cast to Integer and
     * unboxed.
     */
    public void onEventMainThread(WidgetController.StaffManagerWidgetInfoOnlineEvent event) {
        if (event == null || event.getObj() == null) {
            return;
        }
        int onLineNum = (Integer) event.getObj();
        rightNumText.setText(String.valueOf(onLineNum));
    }

    /**
     * Holds the last bound entity for openPluginPage; it is null until bindStaffWidget passes its
     * checks.
     */
    private StaffWidgetEntity staffWidget;
    public void bindStaffWidget(StaffWidgetEntity widgetEntity){
        // Nothing is stored or shown while rootView is null, that is, before onCreateView has run.
        if (widgetEntity == null || rootView == null) {
            return;
        }
        staffWidget = widgetEntity;
        // The card is shown only when the API succeeded, display is set and the user has
        // permissions. If any of the three is false, the card is hidden and staffWidgetApiError is
        // tracked, whichever flag failed.
        if (widgetEntity.isApiSuccess && widgetEntity.display && widgetEntity.hasPermissions) {
            rootView.setVisibility(View.VISIBLE);
            Resources res = rootView.getContext().getResources();
            themeIcon.setImageDrawable(res.getDrawable(R.drawable.icon_home_page_staff_manager));
            themeNameText.setText(res.getString(R.string.asc_widget_staff_manage_title));

            leftNumText.setText(String.valueOf(widgetEntity.lowResponseNum));
            leftLabelText.setText(res.getString(R.string.asc_widget_staff_manage_low_response_rate));
            rightLabelText.setText(res.getString(R.string.asc_widget_staff_manage_online));

            // The task row needs a non-null response-rate card marked for display. It then shows
            // "staff label:name" on the left and "rate label:rate" on the right.
            if (widgetEntity.staffResponseRateCard != null && widgetEntity.staffResponseRateCard.display) {
                taskView.setVisibility(View.VISIBLE);
                taskLeftText.setText(String.format("%s:%s", res.getString(R.string.asc_widget_staff_manage_staff_title), widgetEntity.staffResponseRateCard.lowStaffName));
                taskRightText.setText(String.format("%s:%s", res.getString(R.string.asc_widget_staff_manage_response_rate_title), widgetEntity.staffResponseRateCard.responseRate));
                taskLabelText.setText(res.getString(R.string.asc_widget_staff_manage_staff_tag_name));
                taskContentText.setText(res.getString(R.string.asc_widget_staff_manage_staff_no_well_tip));
            } else {
                taskView.setVisibility(View.GONE);
            }

            IcbuTrack.icbuMonitorTrack("staffWidgetDisplaySuccess",null);
        } else {
            IcbuTrack.icbuMonitorTrack("staffWidgetApiError",null);
            rootView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the same launch as the shop card. The page object holding this entity's link goes
     * into params as a JSON string, is wrapped in an openPlugin URI tagged home_widget and is run
     * for the foreground account. Any exception, including one from a null staffWidget before the
     * first bind, is printed and swallowed.
     */
    public void openPluginPage() {
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", "YOUR_APP_KEY");
            JSONObject page =new JSONObject();
            page.put("url",staffWidget.getLink());
            params.put("page", page.toString());

            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(),"home_widget");

            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * A home workbench block that shows a cost amount, today's date, exposure and click counts for the
 * foreground account, or an "open" prompt when the account lacks permission. onRefresh asks
 * WidgetController to fetch, and the result comes back asynchronously as a P4PWidgetInfoEvent on
 * MsgBus. onEventMainThread drops events for other accounts, stores the entity and calls
 * updateView, which picks visibility and fills the views. updateView also stores the entity's link
 * in the outer layout's tag, and onClick reads it back to open the page through the openWebsite
 * uniform URI. The block is registered on the bus in its constructor and must be unregistered in
 * onDestroy.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DateUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.P4PWidgetEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockP4P extends AbsWorkbenchBlock implements View.OnClickListener {
    private final String TAG = "BlockP4P";
    public View p4pViewLayout;
    public View p4pInfoLayout;
    public TextView popCostView;
    public TextView popDateView;
    public TextView showCountView;
    public TextView clickCountView;
    public TextView p4pOpenView;
    public View mViewThis;

    private boolean dataLoaded = false;
    /**
     * Each block owns its own controller, and a fetch returns nothing directly: its result only
     * reaches this block as a bus event.
     */
    private WidgetController widgetController = new WidgetController();
    /**
     * The last entity accepted from an event, shared by updateView, formatCostText and
     * onEventMainThread; null until the first event arrives.
     */
    private P4PWidgetEntity p4pWidget;
    private EmployeeManager mEmployeeManager;
    private AccountManager accountManager;
    private UniformUriExecutor uniformUriExecutor;

    static {
        ReportUtil.by(1239336416);
        ReportUtil.by(-1201612728);
    }

    public BlockP4P(WorkbenchItem item) {
        super(item);

        mEmployeeManager = EmployeeManager.getInstance();
        accountManager = AccountManager.getInstance();
        // Registration is what lets onEventMainThread receive fetch results; it must be paired
        // with the unregister in onDestroy.
        MsgBus.register(this);
        uniformUriExecutor = UniformUriExecutor.create();

    }

    @Override
    public void onDestroy() {
        // Without this the bus would keep delivering events to a destroyed block.
        MsgBus.unregister(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the host adds the returned view itself; onCreateView does
        // not render a stored entity, so the views are filled only when the next event arrives.
        mViewThis = inflater.inflate(R.layout.home_block_p4p, parent, false);
        p4pViewLayout = mViewThis.findViewById(R.id.id_ll_p4p_view_layout_view_p4p);
        p4pInfoLayout = mViewThis.findViewById(R.id.id_ll_p4p_info_layout_view_p4p);
        popCostView = (TextView) mViewThis.findViewById(R.id.id_tv_pop_cost_layout_view_p4p);
        popDateView = (TextView) mViewThis.findViewById(R.id.id_tv_pop_date_layout_view_p4p);
        showCountView = (TextView) mViewThis.findViewById(R.id.id_tv_show_count_layout_view_p4p);
        clickCountView = (TextView) mViewThis.findViewById(R.id.id_tv_click_count_layout_view_p4p);
        p4pOpenView = (TextView) mViewThis.findViewById(R.id.id_tv_p4p_open_layout_view_p4p);

        // Only the outer layout gets the listener, and onClick checks for this id.
        p4pViewLayout.setOnClickListener(this);


        return mViewThis;
    }

    private void initData() {
        LogUtil.e(TAG, "initData()");

        widgetController.fetchP4pWidget();

    }

    /**
     * Returns early while the view is not inflated or no entity has arrived, so an event that
     * comes before onCreateView is stored but not drawn.
     */
    private void updateView() {
        if (mViewThis == null || p4pWidget == null) {
            return;
        }

        // The display flag is checked before API success, so a hidden flag hides the block even
        // when the call succeeded.
        if(!p4pWidget.isDisplay()){
            mViewThis.setVisibility(View.GONE);
            return;
        }

        if (p4pWidget.isApiSuccess()) {

            mViewThis.setVisibility(View.VISIBLE);

            // Without permission only the open prompt shows and the numbers layout is hidden, so
            // its text views are not updated.
            if(!p4pWidget.isHasPermissions()){
                p4pOpenView.setVisibility(View.VISIBLE);
                p4pInfoLayout.setVisibility(View.GONE);
            }else {
                p4pOpenView.setVisibility(View.GONE);
                p4pInfoLayout.setVisibility(View.VISIBLE);

                popCostView.setText(formatCostText());
                // The date comes from the device clock, not from the entity. For example, "03/07"
                // plus a space plus the payment string, with the highlight covering characters 0
                // to 5, which is the date alone.
                String popDateStr = DateUtils.changeMillisToDateFormat(System.currentTimeMillis(), "MM/dd");
                SpannableString popDateSpan = buildHighlightSpan(popDateStr + " " + mViewThis.getContext().getResources().getString(R.string.asc_p4p_payment) ,0,popDateStr.length(), ContextCompat.getColor(mViewThis.getContext(), R.color.color_standard_N2_4));
                popDateView.setText(popDateSpan);

                int showCountNum = p4pWidget.getExposureNum();
                // Counts above four digits are capped: 12345 shows "9999+", while 9999 shows
                // "9999".
                if(showCountNum > 9999){
                    showCountView.setText("9999+");
                }else {
                    showCountView.setText(String.valueOf(showCountNum));
                }

                int clickCountNum = p4pWidget.getClickNum();
                if(clickCountNum > 9999){
                    clickCountView.setText("9999+");
                }else {
                    clickCountView.setText(String.valueOf(clickCountNum));
                }
            }
            // The tag is set in both permission branches, so a tap opens the link even when only
            // the open prompt is visible.
            p4pViewLayout.setTag(p4pWidget.getLink());

            // hasShowContent always returns true here, so requestInvalidate always runs on
            // success.
            if (hasShowContent()) {
                requestInvalidate();
            }

            IcbuTrack.icbuMonitorTrack("p4pWidgetDisplaySuccess", null);

        } else {
            mViewThis.setVisibility(View.GONE);
        }
    }


    /**
     * The end index is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
     * edge uncoloured.
     */
    private SpannableString buildHighlightSpan(String str, int highlightBegin, int highlightEnd, int highlightColor) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(highlightColor), highlightBegin, highlightEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public void onRefresh() {
        // The only place in this class that starts a fetch.
        initData();
    }

    public void onEventMainThread(WidgetController.P4PWidgetInfoEvent event) {

        // A null payload is ignored, so the previous entity and view stay as they were.
        if(event.getObj() == null){
            return;
        }

        // A response for an account that is no longer in the foreground is dropped, so stale data
        // is not shown after an account switch.
        if(event.userId != AccountManager.getInstance().getForeAccountUserId()){
            return;
        }

        p4pWidget = (P4PWidgetEntity) event.getObj();
        updateView();

        // updateView has already hidden the block by this point; this only records the API
        // failure.
        if (!p4pWidget.isApiSuccess()) {
            IcbuTrack.icbuMonitorTrack("p4pWidgetApiError", null);
        }
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.id_ll_p4p_view_layout_view_p4p) {
            String url = "";
            try {
                // A tag that is not a String throws ClassCastException, which is caught so url
                // stays empty. A null tag yields null, and the isEmpty check below handles both
                // cases.
                url = (String) view.getTag();
            } catch (Exception e) {
                LogUtil.d(TAG, "jump to p4p");
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // The openWebsite payload is a JSON object with the link under "url", executed as the
            // foreground account with QN as caller origin.
            JSONObject pageJson = new JSONObject();
            pageJson.put("url", url);

            Uri uri = UniformUri.buildProtocolUri("openWebsite", pageJson.toJSONString(), "home_widget");
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "P4P_data");
        }

    }

    /**
     * The pattern allows zero digits, so "" returns true, "123" returns true and "12a" returns
     * false. A null argument throws from matcher.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    /**
     * A null amount shows "--". Otherwise the amount is formatted to two decimals after a yen sign
     * and space, for example 3.5 gives "￥ 3.50". The decimal separator follows the default locale.
     */
    private String formatCostText() {
        if(p4pWidget.getCostNum() == null ){
            return "--";
        }
        return "￥ " + String.format("%.2f", p4pWidget.getCostNum());
    }
}

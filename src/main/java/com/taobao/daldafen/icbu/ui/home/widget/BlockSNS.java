/*
 * A home workbench block that shows a count of shared products and opens the SNS plugin when
 * tapped anywhere. onRefresh asks WidgetController to fetch; the result arrives as a
 * MarketWidgetInfoEvent on MsgBus. onEventMainThread stores it without checking the account and
 * calls updateView, which hides the block on API failure and otherwise writes the count. The block
 * is registered on the bus in its constructor and unregistered in onDestroy.
 */
package com.taobao.daldafen.icbu.ui.home.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.icbu.controller.widget.WidgetController;
import com.taobao.daldafen.icbu.domain.MarketWidgetEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BlockSNS extends AbsWorkbenchBlock implements View.OnClickListener {
    private final String TAG = "BlockSNS";

    public View view;
    public TextView snsCountView;
    public View popularizeLayout;
    private boolean dataLoaded = false;
    private WidgetController widgetController = new WidgetController();
    private MarketWidgetEntity marketWidget;
    private EmployeeManager mEmployeeManager;
    private AccountManager accountManager;
    private UniformUriExecutor uniformUriExecutor;

    static {
        ReportUtil.by(1239340108);
        ReportUtil.by(-1201612728);
    }

    public BlockSNS(WorkbenchItem item) {
        super(item);

        mEmployeeManager = EmployeeManager.getInstance();
        accountManager = AccountManager.getInstance();
        // Required for onEventMainThread to receive fetch results; paired with the unregister in
        // onDestroy.
        MsgBus.register(this);
        uniformUriExecutor = UniformUriExecutor.create();

    }

    @Override
    public void onDestroy() {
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
        view = inflater.inflate(R.layout.home_block_sns, parent, false);
        snsCountView = (TextView) view.findViewById(R.id.id_tv_sns_count_layout_view_marketing);
        popularizeLayout = view.findViewById(R.id.id_ll_sns_popularize_layout_view_marketing);

        // The listener sits on the root view, so a tap anywhere in the block reaches onClick.
        view.setOnClickListener(this);

        return view;
    }

    private void initData() {
        LogUtil.e(TAG, "initData()");

        // The only fetch path here: it runs from onRefresh, not from onCreateView or onResume.
        widgetController.fetchMarketWidget();
    }

    private void updateView() {
        // An event arriving before onCreateView is stored but not drawn until the next event.
        if (view == null || marketWidget == null) {
            return;
        }

        if (marketWidget.isApiSuccess()) {

            view.setVisibility(View.VISIBLE);

            String count2 = marketWidget.getSnsShareProductCount();
            // An empty count returns after the block is already made visible, leaving the previous
            // count text and skipping the invalidate and the success tracking.
            if(StringUtils.isEmpty(count2)){
                return;
            }
            snsCountView.setText("" + count2);


            if (hasShowContent()) {
                requestInvalidate();
            }

            IcbuTrack.icbuMonitorTrack("snsWidgetDisplaySuccess", null);

        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    public void onEventMainThread(WidgetController.MarketWidgetInfoEvent event) {

        // A null payload is ignored, keeping the previous entity.
        if(event.getObj() == null){
            return;
        }

        marketWidget = (MarketWidgetEntity) event.getObj();
        updateView();

        // The block was already hidden by updateView; this only records the failure.
        if (!marketWidget.isApiSuccess()) {
            IcbuTrack.icbuMonitorTrack("snsWidgetApiError", null);
        }
    }

    @Override
    public void onClick(View view) {
        // The tapped view is not checked: every tap opens the plugin with only its appkey.
        // Tracking runs inside the try after execute, so a failure while building or executing the
        // URI skips the tracking silently.
        JSONObject data = new JSONObject();
        try {
            data.put("appkey", "YOUR_SNS_PLUGIN_APPKEY");
            Uri uri = UniformUri.buildProtocolUri("openPlugin", data.toString(), "home_widget");
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);

            QnTrackUtil.ctrlClick("Page_NewHome","a271x.11427193","sns");
        } catch (Exception e) {}
    }

    /**
     * Zero digits match, so "" returns true, "42" returns true and "4a" returns false; a null
     * argument throws.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    @Override
    public int generatorHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }
}

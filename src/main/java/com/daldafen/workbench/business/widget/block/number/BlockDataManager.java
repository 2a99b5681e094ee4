/*
 * Drives a home workbench card that shows shop performance figures for a selectable time range.
 * onCreateView inflates the layout, wires four range tabs and the title area to this click
 * listener and starts with the real-time tab selected. onResume, onRefresh and tab clicks all call
 * initData, which asks DataManagerController to load a summary for the current rangeType. The
 * result comes back through MsgBus, registered in the constructor and unregistered in onDestroy,
 * as a DataManagerWidgetInfoEvent handled in onEventMainThread, which fills nine metric rows via
 * showData and records a success or error monitor event. The switcher flag from the latest result
 * decides what a tap on the title opens.
 */
package com.daldafen.workbench.business.widget.block.number;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.workbentch.AbsWorkbenchBlock;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import org.json.JSONObject;

public class BlockDataManager extends AbsWorkbenchBlock implements View.OnClickListener {

    private final static String TAG = "BlockDataManager";

    /**
     * Issues the summary loads; results arrive later on the message bus instead of as a return
     * value.
     */
    private DataManagerController dataManagerController;
    private DataManagerItem clickDataItem;
    private DataManagerItem tmDataItem;
    private DataManagerItem inquiryDataItem;
    private DataManagerItem visitorDataItem;
    private DataManagerItem exposeDataItem;
    private DataManagerItem allProductDataItem;
    private DataManagerItem newProductDataItem;
    private DataManagerItem rfqDataItem;
    private DataManagerItem replyDataItem;
    private TextView realTimeView;
    private TextView dayView;
    private TextView weekView;
    private TextView monthView;
    private TextView shopTimeView;
    /**
     * Tab currently highlighted; onClick deselects it before selecting the tapped tab, so it must
     * be set by onCreateView before any tab click.
     */
    private TextView selectedView;
    private View mContentView;
    private View titleContentView;

    /**
     * Copied from the latest response in showData; false until one arrives, so a title tap before
     * then takes the plugin branch.
     */
    private boolean isSwitchOn;

    /**
     * Range key sent to the controller, one of time, day, week or month; kept so resume and
     * refresh reload the range the user last picked.
     */
    private String rangeType = "time";

    static {
        ReportUtil.by(-828099162);
        ReportUtil.by(-1201612728);
    }

    @Override
    public void onCreate(Object obj) {
        // The argument must be an EnvProvider, otherwise the cast throws ClassCastException.
        setEnvProvider((EnvProvider) obj);
    }

    public BlockDataManager(WorkbenchItem workbenchItem) {
        super(workbenchItem);
        dataManagerController = new DataManagerController();
        LogUtil.d(TAG, "BlockDataManager()");
        // Registration lets MsgBus deliver DataManagerWidgetInfoEvent to onEventMainThread;
        // onDestroy balances it with unregister.
        MsgBus.register(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab branch follows the same order: move the selected state from the old tab to the
        // tapped one, record the range, reload, then send a click track named after that range.
        if (view.getId() == R.id.data_now) {
            selectedView.setSelected(false);
            realTimeView.setSelected(true);
            selectedView = realTimeView;
            rangeType = "time";
            initData(rangeType);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_range_time");
        } else if (view.getId() == R.id.data_day) {
            selectedView.setSelected(false);
            dayView.setSelected(true);
            selectedView = dayView;
            rangeType = "day";
            initData(rangeType);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_range_day");
        } else if (view.getId() == R.id.data_week) {
            selectedView.setSelected(false);
            weekView.setSelected(true);
            selectedView = weekView;
            rangeType = "week";
            initData(rangeType);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_range_week");
        } else if (view.getId() == R.id.data_month) {
            selectedView.setSelected(false);
            monthView.setSelected(true);
            selectedView = monthView;
            rangeType = "month";
            initData(rangeType);
            QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_range_month");
        } else if (view.getId() == R.id.data_manager_title_content) {
            // the switcher from the last response decides between the plugin and the web data page
            if (!isSwitchOn) {
                // With the switcher off, the title opens a plugin by app key through the
                // openPlugin protocol, executed for the foreground account.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appkey", "YOUR_APP_KEY");
                    Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toString(), "home_widget");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_title");
                } catch (Exception e) {
                }
            } else {
                try {
                    // With the switcher on, it opens a web data page through the openWebsite
                    // protocol, passing the QAP code mapped from the default app language as the
                    // language parameter.
                    com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
                    String language = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLang();
                    object.put("url", "https://data-portal.example/feature/supplierRedirect?language=" + CoreApiImpl.getInstance().getLanguageImpl().getQAPLanguageCode(language));
                    Uri uri = UniformUri.buildProtocolUri("openWebsite", object.toJSONString(), "home_widget");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, AccountManager.getInstance().getForeAccountUserId(), null);
                    QnTrackUtil.ctrlClick("Page_NewHome", "a271x.11427193", "data_title");
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        MsgBus.unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        // Reloads on every resume so the card shows fresh figures for the remembered range.
        initData(rangeType);
    }

    @Override
    public View onCreateView(LayoutInflater mLayoutInflater, ViewGroup parent) {
        // Inflated with attachToRoot false, so the returned root is the card itself and is not yet
        // attached to parent.
        mContentView = mLayoutInflater.inflate(R.layout.home_block_data_manager, parent, false);

        titleContentView = mContentView.findViewById(R.id.data_manager_title_content);

        TextView titleView = mContentView.findViewById(R.id.data_manager_title);
        titleView.setText(R.string.BizTrends_BizTrends);

        TextView shopNameView = mContentView.findViewById(R.id.shop_name);
        shopNameView.setText(R.string.BizTrends_ShopEffect);

        titleContentView.setOnClickListener(this);

        shopTimeView = mContentView.findViewById(R.id.shop_time);

        realTimeView = mContentView.findViewById(R.id.data_now);
        realTimeView.setOnClickListener(this);
        realTimeView.setText(R.string.BizTrends_RealTime);

        dayView = mContentView.findViewById(R.id.data_day);
        dayView.setText(R.string.BizTrends_day);
        dayView.setOnClickListener(this);

        weekView = mContentView.findViewById(R.id.data_week);
        weekView.setText(R.string.BizTrends_week);
        weekView.setOnClickListener(this);

        monthView = mContentView.findViewById(R.id.data_month);
        monthView.setText(R.string.BizTrends_month);
        monthView.setOnClickListener(this);

        // The default selection matches the initial rangeType of time, so the highlighted tab and
        // the first load agree.
        realTimeView.setSelected(true);
        selectedView = realTimeView;

        // The metric rows are DataManagerItem views looked up by id; showData writes into them, so
        // this method must run before any result event is handled.
        exposeDataItem = mContentView.findViewById(R.id.expose_data_item);
        clickDataItem = mContentView.findViewById(R.id.click_data_item);
        inquiryDataItem = mContentView.findViewById(R.id.inquiry_data_item);
        visitorDataItem = mContentView.findViewById(R.id.visitor_data_item);
        tmDataItem = mContentView.findViewById(R.id.tm_data_item);
        replyDataItem = mContentView.findViewById(R.id.reply_data_item);
        rfqDataItem = mContentView.findViewById(R.id.rfq_data_item);
        newProductDataItem = mContentView.findViewById(R.id.new_product_data_item);
        allProductDataItem = mContentView.findViewById(R.id.all_product_data_item);
        return mContentView;
    }

    @Override
    public void onRefresh() {
        initData(rangeType);
    }

    private void initData(String rangeType) {
        LogUtil.e(TAG, "initData()");
        // Does not touch the view; the controller's result is delivered later as an event.
        dataManagerController.loadShopSummary(rangeType);
    }

    public void onEventMainThread(DataManagerController.DataManagerWidgetInfoEvent dataManagerWidgetInfoEvent) {
        // Events with a null payload are ignored and leave the card unchanged.
        if (dataManagerWidgetInfoEvent.getObj() != null) {
            DataManagerEntity dataManagerEntity = (DataManagerEntity) dataManagerWidgetInfoEvent.getObj();
            // The entity is shown before monitoring, so the card updates even when the API call
            // failed; a success is tracked with the entity's toString and a failure with its error
            // object.
            showData(dataManagerEntity);
            if (!dataManagerEntity.isApiSuccess()) {
                TrackMap trackMap = new TrackMap();
                trackMap.put("isSuccess", String.valueOf(false));
                trackMap.put("error", dataManagerEntity.getErrorObject());
                IcbuTrack.icbuMonitorTrack("dataManagerWidgetApiError", trackMap);
            } else {
                TrackMap trackMap = new TrackMap();
                trackMap.put("isSuccess", String.valueOf(true));
                trackMap.put("data", dataManagerEntity.toString());
                IcbuTrack.icbuMonitorTrack("dataManagerWidgetApiSuccess", trackMap);
            }
        }
    }

    public void showData(DataManagerEntity dataManagerEntity) {
        // A missing entity or missing return value hides the whole card instead of showing empty
        // rows.
        if (dataManagerEntity == null || dataManagerEntity.getReturnValue() == null) {
            mContentView.setVisibility(View.GONE);
            return;
        }
        mContentView.setVisibility(View.VISIBLE);
        DataManagerEntity.DataManagerEntityContent entityContent = dataManagerEntity.getReturnValue();
        if (!TextUtils.isEmpty(entityContent.getDateRange())) {
            shopTimeView.setText(entityContent.getDateRange());
        } else {
            // Placeholder dashes stand in when the response carries no date range.
            shopTimeView.setText("---");
        }
        // Saved for the title click handler; the same flag is also passed to every row below.
        isSwitchOn = entityContent.switcher;
        // Each row receives its value from the response, a label resource, the switcher flag and a
        // fixed key string.
        exposeDataItem.initData(entityContent.searchImps, R.string.BizTrends_Exposure, entityContent.switcher, "exposure");
        clickDataItem.initData(entityContent.searchClicks, R.string.BizTrends_Clicks, entityContent.switcher, "click");
        inquiryDataItem.initData(entityContent.fbUv, R.string.BizTrends_Inquiries, entityContent.switcher, "inquiries");
        visitorDataItem.initData(entityContent.shopUv, R.string.BizTrends_Visitors, entityContent.switcher, "visitor");
        tmDataItem.initData(entityContent.tmUv, R.string.BizTrends_TMQueries, entityContent.switcher, "tm");
        replyDataItem.initData(entityContent.replyRate, R.string.BizTrends_ResponseRate, entityContent.switcher, "response");
        rfqDataItem.initData(entityContent.reviewedRfq, R.string.BizTrends_QuotationQuota, entityContent.switcher, "rfq");
        newProductDataItem.initData(entityContent.newProductCount, R.string.BizTrends_TotalNewProducts, entityContent.switcher, "newProduct");
        allProductDataItem.initData(entityContent.totalProductCount, R.string.BizTrends_TotalProducts, entityContent.switcher, "totalProduct");
    }

    public void setEnvProvider(EnvProvider envProvider) {

    }

    @Override
    public boolean hasShowContent() {
        // Returns true regardless of whether data has loaded or showData has hidden the view.
        return true;
    }
}

/*
 * Maps an action name to a native screen and starts it. doAction looks the name up in a fixed
 * series of static sets, each filled once in a static block, and passes the Bundle to the handler
 * for that group. The handler picks the target activity, copies Bundle values into intent extras
 * where needed, and calls startActivity. The boolean result tells the caller whether the name was
 * taken; most handlers return true once matched, while the trade-detail and RFQ-match paths return
 * false when their Bundle data cannot be parsed. getBaseIntent supplies the intent for most
 * screens and decides whether NEW_TASK is needed.
 */
package com.alibaba.icbu.app.seller.route;

import android.alibaba.hermes.im.ActivityMessageBoxNotification;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.activity.datamanager.MyDataManagerActivity;
import com.alibaba.icbu.app.seller.activity.mainpage.HomePagePresenter;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOpenIntroductionActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.icbu.app.seller.model.NotifyInfo;
import com.alibaba.icbu.app.seller.util.ActivityStackManager;
import com.alibaba.icbu.app.util.AliIoUtil;
import com.alibaba.onetouch.home.activity.BizHomeActivity;

import java.util.HashSet;
import java.util.Set;

public class NativeActionRoute {
    //询盘相关的路由
    public static final String RQF_MSG_SUBSCRIBE = "RfqSub";
    public static final String RQF_MSG_MATCH = "RfqMatch";
    public static final String RQF_MSG_QUO_OK = "RfqQuotationApproved";
    public static final String RQF_MSG_QUO_NEW = "RfqQuotationNew";
    public static final String RQF_MSG_QUO_TBD = "RfqQuotationTbd";
    public static final String RFQ_OPEN_MARKET = "RfqOpenMarket";
    public static final String INQUIRY_MAIN = "InquiryMain";
    public static final String INQUIRY_DETAIL = "InquiryDetail";

    public static final String TRADE_MESSAGE_DETAILS  = "TradeAssuranceDetail";
    public static final String TRADE_ORDER_LIST = "TradeAssuranceOrderList";
    public static final String TRADE_ASSURANCE_MAIN = "TradeAssuranceMain";

    private static final String FLASH_QUOTE_LIST = "notificationSinglePage";

    // 商机路由，消息列表-进入代办详情(One-touch)
    public static final String ONE_TOUCH_SHIPMENT_LIST  = "oneTouchTodoList";

    //数据总览路由，主页-进入数据总览
    private static final String MY_DATA_MANAGER  = "MyDataOverview";

    //进入我的业务
    public static final String ONE_TOUCH_BIZ_HOME = "oneTouchHome";

    /**
     * Group sets read by doAction. An action name is routed by whichever group contains it, and as
     * filled here no name appears in two groups.
     */
    public static final Set<String> rfqActions = new HashSet<String>();
    static{
        rfqActions.add(RFQ_OPEN_MARKET);
        rfqActions.add(RQF_MSG_SUBSCRIBE);
        rfqActions.add(RQF_MSG_MATCH);
        rfqActions.add(RQF_MSG_QUO_OK);
        rfqActions.add(RQF_MSG_QUO_TBD);
        rfqActions.add(RQF_MSG_QUO_NEW);
    }
    public static final Set<String> inquiryActions = new HashSet<String>();
    static{
        inquiryActions.add(INQUIRY_MAIN);
        inquiryActions.add(INQUIRY_DETAIL);
    }
    private static final Set<String> traderActions = new HashSet<String>();
    static{
        traderActions.add(TRADE_MESSAGE_DETAILS);
        traderActions.add(TRADE_ORDER_LIST);
        traderActions.add(TRADE_ASSURANCE_MAIN);
    }

    private static final Set<String> oneTouchActions = new HashSet<String>();
    static{
        oneTouchActions.add(ONE_TOUCH_SHIPMENT_LIST);
    }

    private static final Set<String> onetouchHomeActions = new HashSet<String>();
    static{
        onetouchHomeActions.add(ONE_TOUCH_BIZ_HOME);
    }

    private static final Set<String> flashQuoteActions = new HashSet<String>();
    static{
        flashQuoteActions.add(FLASH_QUOTE_LIST);
    }

    private static final Set<String> dataManagerActions = new HashSet<String>();
    static{
        dataManagerActions.add(MY_DATA_MANAGER);
    }

    /**
     * Returns false for a null context, an empty action, or a name that is in no group. For
     * example, RfqMatch is found in rfqActions and goes to doRFQAction.
     */
    public static boolean doAction(Context mContext, String iAction, Bundle iBundle){
        if (mContext == null || TextUtils.isEmpty(iAction)){
            return false;
        }
        boolean consumed = false;
        if (rfqActions.contains(iAction)){ // 询盘
            consumed = doRFQAction(mContext, iAction, iBundle);
        } else if (inquiryActions.contains(iAction)) {
            consumed = doInquiryAction(mContext, iAction, iBundle);
        } else if (traderActions.contains(iAction)) { // 交易提醒
            consumed = doTradeAction(mContext, iAction, iBundle);
        } else if (oneTouchActions.contains(iAction)) { // 商机
            consumed = doOneTouchAction(mContext, iAction, iBundle);
        } else if (flashQuoteActions.contains(iAction)) { // 报价
            consumed = doFlashQuoteAction(mContext, iAction, iBundle);
        } else if (dataManagerActions.contains(iAction)) { // 数据总览
            consumed = doDataManagerAction(mContext, iAction, iBundle);
        } else if (onetouchHomeActions.contains(iAction)) { // 商机
            consumed = doOneTouchHomeAction(mContext, iAction, iBundle);
        }

        return consumed;
    }

    private static boolean doDataManagerAction(Context mContext, String iActionName, Bundle iBundle) {
        if (MY_DATA_MANAGER.equals(iActionName)){
            try {
                // Reads the cached home page info. A missing cache or field throws, and the
                // exception is caught here; when the flag is false nothing starts. In both cases
                // the action still counts as consumed.
                if (HomePagePresenter.getInstance(mContext).getHomePageInfoFromCache().myDataOverview.isAllowed) {
                    //如果支持
                    Intent intent = new Intent(mContext, MyDataManagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static boolean doFlashQuoteAction(Context mContext, String iActionName, Bundle iBundle){
        if (FLASH_QUOTE_LIST.equals(iActionName)) {
            // Passes the Bundle's type and isShowSelector strings on unchanged; each is null when
            // the Bundle lacks it.
            mContext.startActivity(ActivityMessageBoxNotification.getIntent(mContext, iBundle.getString("type"), iBundle.getString("isShowSelector")));
            return true;
        }
        return false;
    }

    private static boolean doOneTouchAction(Context mContext, String iActionName, Bundle iBundle){
        if (ONE_TOUCH_SHIPMENT_LIST.equals(iActionName)){
            mContext.startActivity(getBaseIntent(mContext, ActivityOrderList.class));
            return true;
        }
        return false;
    }

    private static boolean doOneTouchHomeAction(Context mContext, String iActionName, Bundle iBundle){
        if (ONE_TOUCH_BIZ_HOME.equals(iActionName)){
            mContext.startActivity(getBaseIntent(mContext, BizHomeActivity.class));
            return true;
        }
        return false;
    }

    private static boolean doTradeAction(Context mContext, String iActionName, Bundle iBundle){
        // TradeAssuranceDetail needs a numeric tradeNo. For example, tradeNo=123 becomes order_id
        // 123L, while a missing or non-numeric value returns false before anything starts.
        if (TRADE_MESSAGE_DETAILS.contains(iActionName)){
            Intent tradeMsgDetailsIntent = new Intent(mContext, TradeOrderDetailActivity.class);
            try {
                tradeMsgDetailsIntent.putExtra("order_id", Long.valueOf(iBundle.getString("tradeNo")));
            } catch (NumberFormatException e) {
                return false;
            }
            mContext.startActivity(tradeMsgDetailsIntent);
        } else if (TRADE_ORDER_LIST.contains(iActionName)) {
            // The order list is opened through the router by a scheme URL instead of a direct
            // intent.
            Router.getInstance().getRouteApi().jumpPage(mContext, "alisupplier://orderList");
        } else{
            Intent tradeHomeIntent = new Intent(mContext, TradeOpenIntroductionActivity.class);
            mContext.startActivity(tradeHomeIntent);
        }

        return true;
    }

    /**
     * Every RFQ screen here is RFQMainActivity except the match detail. extra_tab_index selects
     * the tab: 0 for the open market, 1 for subscription and 2 for quotations. The type extra
     * narrows the quotation list.
     */
    private static boolean doRFQAction(Context mContext, String iActionName, Bundle iBundle){
        if (RQF_MSG_SUBSCRIBE.equals(iActionName)){ // 跳转询盘订阅入口
            Intent rfqSubIntent = getBaseIntent(mContext, RFQMainActivity.class);
            rfqSubIntent.putExtra("extra_tab_index", 1);
            mContext.startActivity(rfqSubIntent);
        } else if (RQF_MSG_MATCH.equals(iActionName)) { // 跳转询盘详情
            try {
                // param holds a serialized object. Anything other than a NotifyInfo, a failed read
                // or a non-numeric tid returns false, so RfqMatch is the only RFQ action that can
                // report not consumed.
                Object object = AliIoUtil.createObjectFromByteArray(iBundle.getByteArray("param"));
                if (object instanceof NotifyInfo) {
                    final NotifyInfo tidInfo = (NotifyInfo) object;
                    long mRfqId = Long.parseLong(tidInfo.getTid());
                    Intent detailsIntent = getBaseIntent(mContext, RFQDetailActivity.class);
                    detailsIntent.putExtra("rfqId", mRfqId);
                    mContext.startActivity(detailsIntent);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else if (RQF_MSG_QUO_OK.equals(iActionName)) { //跳转报价已经通过
            Intent quoApprovedIntent = getBaseIntent(mContext, RFQMainActivity.class);
            quoApprovedIntent.putExtra("extra_tab_index", 2);
            quoApprovedIntent.putExtra("type", "approved");
            mContext.startActivity(quoApprovedIntent);
        } else if (RQF_MSG_QUO_TBD.equals(iActionName)) { //跳转报价平台裁决中
            Intent quoTbdIntent = getBaseIntent(mContext, RFQMainActivity.class);
            quoTbdIntent.putExtra("extra_tab_index", 2);
            quoTbdIntent.putExtra("type", "tbd");
            mContext.startActivity(quoTbdIntent);
        } else if (RQF_MSG_QUO_NEW.equals(iActionName)) { //跳转报价新消息
            Intent quoNewIntent = getBaseIntent(mContext, RFQMainActivity.class);
            quoNewIntent.putExtra("extra_tab_index", 2);
            quoNewIntent.putExtra("type", "new");
            mContext.startActivity(quoNewIntent);
        } else if (RFQ_OPEN_MARKET.equals(iActionName)){
            // When a top activity exists it becomes the context, so getBaseIntent adds no
            // NEW_TASK. CLEAR_TOP then closes any activities above an existing RFQMainActivity in
            // that task.
            Context topActivity = ActivityStackManager.getInstance().getTopActivityInstance();
            if (topActivity != null){
                mContext = topActivity;
            }
            Intent rfqMainIntent = getBaseIntent(mContext, RFQMainActivity.class);
            rfqMainIntent.putExtra("extra_tab_index", 0);
            rfqMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(rfqMainIntent);
        } else { //跳转询盘订阅入口
            Intent rfqSubIntent = getBaseIntent(mContext, RFQMainActivity.class);
            rfqSubIntent.putExtra("extra_tab_index", 1);
            mContext.startActivity(rfqSubIntent);
        }

        return true;
    }

    /**
     * Both InquiryMain and InquiryDetail land on the inquiry main page; the action name and the
     * Bundle are not read.
     */
    private static boolean doInquiryAction(Context mContext, String iActionName, Bundle iBundle){
        AliSourcingSellerRouteImpl.getInstance().jump2HermesInquiryMain(mContext);
        return true;
    }

    /**
     * A null context falls back to the application context. NEW_TASK is set only when the context
     * is that same application context object, because Android requires it to start an activity
     * from outside an activity. An activity context keeps the new screen in its current task.
     */
    private static Intent getBaseIntent(Context iContext, Class<? extends Activity> iClass){
        if (iContext == null) {
            iContext = AppContext.getInstance().getContext();
        }
        Intent intent = new Intent(iContext, iClass);
        if (iContext == AppContext.getInstance().getContext()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

}

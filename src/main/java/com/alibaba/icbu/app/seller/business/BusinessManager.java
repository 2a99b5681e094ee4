/*
 * Turns a tapped push notification into navigation. launchPush reads the push's extension fields
 * and opens a screen, either through the routing helpers or through an intent it builds itself.
 * The path is chosen in this order: a non-empty SC route first, then an H5 surl, then the message
 * type MT matched against the PUSH_TYPE constants. Most paths copy the message id and type onto an
 * intent through bindReadPushMessage, and readPushMessage later uses those extras to report the
 * open and mark the message read. The manager holds no state beyond its lazily created singleton
 * instance.
 */
package com.alibaba.icbu.app.seller.business;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail;
import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.onetouch.order.AliOneTouchOrderRouteImpl;
import android.alibaba.onetouch.order.list.activity.ActivityOrderList;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

public class BusinessManager {
    public static final String TAG = "Business";
    /**
     * Volatile so that the double-checked locking in getInstance hands a fully built instance to
     * other threads.
     */
    private static volatile BusinessManager _instance = null;


    /**
     * Values of the exts MT field that launchPush matches, in groups that each select one
     * navigation path.
     */
    public static final String PUSH_TYPE_MESSAGE_INQUIRY_COMMON = "message_inquiry_common";

    public static final String PUSH_TYPE_MESSAGE_INQUIRY_REPLY = "message_inquiry_reply";

    public static final String PUSH_TYPE_MESSAGE_TRADE_COMMON = "message_trade_common";

    public static final String PUSH_TYPE_MESSAGE_ONETOUCH_TASK = "message_onetouch_task";

    public static final String PUSH_TYPE_MESSAGE_ATM_OFFLINE = "message_atm_offline";

    public static final String PUSH_TYPY_MESSAGE_RFQ_RECOMMEND = "message_rfq_recommend";

    public static final String PUSH_TYPE_MESSAGE_SUBORDINATE_REMIND = "message_subordinate_remind";

    public static final String PUSH_TYPE_MESSAGE_RFQ_SUBSCRIBE = "message_rfq_subscribe";

    public static final String PUSH_TYPE_MESSAGE_MERCHANT = "message_merchant";
    public static final String PUSH_TYPE_MESSAGE_RFQ_MATCH = "message_rfq_match";
    public static final String PUSH_TYPE_MESSAGE_RFQ_KEYWORD_UPDATE = "message_rfq_keyword_update";
    public static final String PUSH_TYPE_MESSAGE_RFQ_QUOTATION_APPROVED = "message_rfq_quotation_approved";
    public static final String PUSH_TYPE_MESSAGE_RFQ_QUOTATION_NEW = "message_rfq_quotation_new";
    public static final String PUSH_TYPE_MESSAGE_RFQ_QUOTATION_TBD = "message_rfq_quotation_tbd";

    public static final String PUSH_TYPE_MESSAGE_OPERATION = "message_operation";
    public static final String PUSH_TYPE_MESSAGE_SELLER_DATA_MANAGER = "message_seller_data_manager";
    public static final String PUSH_TYPE_MESSAGE_ALI_RULES = "message_ali_rules";

    /**
     * These MT values, like message_operation, message_seller_data_manager, message_ali_rules and
     * message_merchant, all open the H5 page.
     */
    public static final String PUSH_TYPE_RECOMMEND_PRICE = "recommendprice";
    public static final String PUSH_TYPE_NEW_MAIL = "new_mail";
    public static final String PUSH_TYPE_RECOMMENDNEWKW = "recommendnewkw";
    public static final String PUSH_TYPE_ENTRUST_NEED_CONFIRMED = "entrust-need-confirmed";
    public static final String PUSH_TYPE_EXCEED_LIMIT = "exceedlimit";
    public static final String PUSH_TYPE_SUBSIDY_PAID = "subsidy-paid";

    /**
     * Check-in messages open a bundled local page instead of the push's own URL.
     */
    public static final String PUSH_TYPE_AUTH_CHECKED_IN_MSG = "AUTH_CHECKED_IN_MSG";

    public static final String PREFERENCE_NAME = "sc_notication";

    public static final String INTENT_EXTRA_SC_IS_AUTO_LOGIN = "intent_extra_sc_is_auto_login";
    public static final String INTENT_EXTRA_SC_NATIVE_SCHEMA = "intent_extra_short_link_wrap_intent";
    private BusinessManager() {

    }

    /**
     * The first test skips the lock once the instance exists. The second test, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static BusinessManager getInstance() {
        if (_instance == null) {
            synchronized (BusinessManager.class) {
                if (_instance == null) {
                    _instance = new BusinessManager();
                }
            }
        }

        return _instance;
    }


    /**
     * Returns true when a screen was chosen and false when the push is null, lacks exts or a type,
     * or has a type not handled here. A few handled types also return false, as noted below.
     */
    public boolean launchPush(Context context, PushMessage push) {
        boolean result = false;
        if (push == null || push.exts == null || !push.hasType()) {
            return false;
        }
        PushMessageExts pushMessageExts = push.exts;
        if (pushMessageExts == null) {
            result = false;
        } else {
            // An SC route takes precedence over everything else, so surl and MT are ignored
            // whenever it is set.
            if (!TextUtils.isEmpty(pushMessageExts.SC)) {//直接走sc
                if (pushMessageExts.SC.contains("myMessageDetail")) {
                    // Passing null sends no msgId or msgType along, so this path does not mark the
                    // push as read.
                    jump2MsgInquiry(context, null);
                } else {
                    AliSupplierRoute.jump(context, new RouteInfo(pushMessageExts.SC), null);
                    // The route is given no intent, so the read is reported right away from a
                    // fresh intent that holds msgId and msgType.
                    Intent bridgeIntent = bindReadPushMessage(null, push);
                    readPushMessage(bridgeIntent);
                }

                result = true;
            } else if (!TextUtils.isEmpty(pushMessageExts.surl)) { //h5
                // Reached only when SC is empty; the H5 page loads the push's surl.
                jump2H5Base(context, push);
                result = true;


            }else{
                // A missing MT stays empty, matches no branch and ends in the final else, which
                // returns false.
                String messageType = "";
                if (!TextUtils.isEmpty(pushMessageExts.MT)) {
                    messageType = pushMessageExts.MT;
                }

                if (PUSH_TYPE_AUTH_CHECKED_IN_MSG.equals(messageType)) {
                    jump2CheckedMsg(context,push);
                } else if (PUSH_TYPE_ENTRUST_NEED_CONFIRMED.equals(messageType) ||
                        PUSH_TYPE_EXCEED_LIMIT.equals(messageType)||
                        PUSH_TYPE_NEW_MAIL.equals(messageType)||
                        PUSH_TYPE_RECOMMENDNEWKW.equals(messageType)||
                        PUSH_TYPE_RECOMMEND_PRICE.equals(messageType)||
                        PUSH_TYPE_SUBSIDY_PAID.equals(messageType)||
                        PUSH_TYPE_MESSAGE_OPERATION.equals(messageType)||
                        PUSH_TYPE_MESSAGE_SELLER_DATA_MANAGER.equals(messageType) ||
                        PUSH_TYPE_MESSAGE_ALI_RULES.equals(messageType)||
                        PUSH_TYPE_MESSAGE_MERCHANT.equals(messageType)){
                    jump2H5Base(context, push);
                } else if(PUSH_TYPE_MESSAGE_INQUIRY_COMMON.equals(messageType)||PUSH_TYPE_MESSAGE_INQUIRY_REPLY.equals(messageType) ){
                    // The inquiry screen receives the read-tracking extras, and the method then
                    // returns false for these two types.
                    jump2MsgInquiry(context, push);
                    return false;
                } else if (PUSH_TYPE_MESSAGE_RFQ_MATCH.equals(messageType)|| PUSH_TYPE_MESSAGE_RFQ_QUOTATION_APPROVED.equals(messageType)||
                        PUSH_TYPE_MESSAGE_RFQ_QUOTATION_NEW.equals(messageType)||PUSH_TYPE_MESSAGE_RFQ_QUOTATION_TBD.equals(messageType)||
                        PUSH_TYPE_MESSAGE_RFQ_SUBSCRIBE.equals(messageType)||PUSH_TYPE_MESSAGE_RFQ_KEYWORD_UPDATE.equals(messageType)
                        || PUSH_TYPY_MESSAGE_RFQ_RECOMMEND.equals(messageType)) {
                    jump2RFQ(context, messageType,push);
                } else if (PUSH_TYPE_MESSAGE_TRADE_COMMON.equals(messageType)) {
                    // Trade messages put msgId, msgType and tag on an intent, which is handed to
                    // the order detail route along with the tid and encryId from the push.
                    Intent bridgeIntent = new Intent();
                    bridgeIntent.putExtra("msgId", pushMessageExts.id);
                    bridgeIntent.putExtra("msgType", messageType);
                    bridgeIntent.putExtra("tag", pushMessageExts.tag);
                    AliSourcingHermesRouteImpl.getInstance().jumpToPagePurposeOrderDetail(context, pushMessageExts.tid, pushMessageExts.encryId, bridgeIntent);
                } else if (PUSH_TYPE_MESSAGE_ONETOUCH_TASK.equals(messageType)) {
                    jump2OneTouch(context, push);
                } else if (PUSH_TYPE_MESSAGE_ATM_OFFLINE.equals(messageType)) {
                    // ATM-offline pushes open nothing.
                    return false;
                }else if ("message_seller_knock_reply".equals(messageType) || "message_seller_knock_send".equals(messageType)
                        || "icbu_sc_knock_send".equals(messageType) || "icbu_sc_knock_reply".equals(messageType)) {
                    // The boolean this call returns is not used; the branch falls through to the
                    // result being set to true below.
                    displayKnockMessageNotification(context, pushMessageExts);
                } else if(PUSH_TYPE_MESSAGE_SUBORDINATE_REMIND.equals(messageType)){

                    // ts serves as the content id. A null or non-positive value opens nothing, and
                    // the method still returns true.
                    Long id = pushMessageExts.ts;
                    if(id != null && id > 0) {
                        Intent bridgeIntent = new Intent();
                        bridgeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageSubordinateRemindContent(bindReadPushMessage(bridgeIntent, push),context,id);
                    }

                }else if("message_onetouch_bill_notify".equals(messageType)
                        || "message_onetouch_bill_service".equals(messageType)
                        || "message_onetouch_bill_task".equals(messageType)
                        || "message_onetouch_seller_bill".equals(messageType) ) {
                    String tid = pushMessageExts.tid;
                    // The order page opens only when tid is non-empty, but the push is marked read
                    // either way.
                    if (!TextUtils.isEmpty(tid)) {
                        AliOneTouchOrderRouteImpl.getInstance().jumpToOrderStatusPageWithNewTask(context, tid);
                    }
                    readPushMessage(bindReadPushMessage(null, push ) );
                }else {
                    return false;
                }

                result = true;
            }

        }
        return result;
    }
    /**
     * Chooses between the chat screen and the knock detail screen by exts.re, starts it from the
     * given context and returns true. A null exts returns false and starts nothing.
     */
    private boolean displayKnockMessageNotification(Context context, PushMessageExts pushMessageExts) {
        boolean result = false;
        if (pushMessageExts == null) {
            result = false;
        } else {


            Intent intent = null;


            // A positive re opens the chat with the clid as the target login id; zero or less
            // opens the knock detail with the whole exts passed along.
            if (pushMessageExts.re > 0) {
                intent = new Intent(context, ChattingActivityV2.class);
                intent.putExtra("_target_loginId", pushMessageExts.clid);
                intent.putExtra("_from_page", "push");
            } else {
                intent = new Intent(context, ActivityKnockMessageDetail.class);
                intent.putExtra("_name_knock_id", pushMessageExts.tid);
                intent.putExtra("_name_action_param", pushMessageExts);
            }
            // setFlags replaces any earlier flags, leaving only CLEAR_TOP and NEW_TASK on this intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Opens the order list with read-tracking extras. NEW_TASK lets the start succeed from a
     * context that is not an activity.
     */
    public void jump2OneTouch(Context context, PushMessage push) {
        Intent bridgeIntent = new Intent(context, ActivityOrderList.class);
        bridgeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bindReadPushMessage(bridgeIntent, push);
        context.startActivity(bridgeIntent);
    }

    /**
     * push = null 不记录
     * msgId + msgType 记录
     * @param context
     * @param push
     */
    public void jump2MsgInquiry(Context context, PushMessage push) {
        Intent bridgeIntent = bindReadPushMessage(null, push);
        AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryMain(context, bridgeIntent);
    }
    public void jump2CheckedMsg(Context context,PushMessage push){
        // Ignores the push's surl and loads the bundled check-in page, while still passing msgId
        // and msgType.
        jump2H5Base(context, push, "file:///android_asset/www/checkIn/html/checkInDetail.html");
    }
    public void jump2H5Base(Context context, PushMessage push) {
        jump2H5Base(context, push, null);
    }

    /**
     * A non-empty overrideUrl takes precedence over exts.surl; with neither one set, the method
     * returns without navigating. The chosen URL goes into the URL extra, which is read back for
     * the hybrid route.
     */
    public void jump2H5Base(Context context, PushMessage push, String overrideUrl) {
        if (push == null || push.exts == null) {
            return;
        }

        PushMessageExts bean = push.exts;
        String url = null;
        Intent intent = new Intent();

        if (!TextUtils.isEmpty(overrideUrl)) {
            url = overrideUrl;
            intent.putExtra("URL", overrideUrl);
        } else if (!TextUtils.isEmpty(bean.surl)) {
            url = bean.surl;
            // A relative path gets the mobile site's base prepended, so a surl of "item/1" becomes
            // that base followed by "item/1". Any value starting with http is kept as it is.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                url = "https://m.alibaba.com/" + url;
            }
            intent.putExtra("URL", url);
        } else {
            return;
        }

        // LLD is forwarded as localDispatchDic only when it is present.
        if (!TextUtils.isEmpty(bean.LLD)) {
            intent.putExtra("localDispatchDic", bean.LLD);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msgId", bean.id);
        intent.putExtra("msgType", bean.MT);
        if (push.isAutoLogin() == false) {
            AliSupplierRoute.jump2HybridH5(context, intent.getStringExtra("URL"), intent);
        } else if (push.isAutoLogin() == true) {
            AliSupplierRoute.jump2HybridH5(context, intent.getStringExtra("URL"), intent);
        }

    }

    /**
     * Starts the RFQ detail screen for match pushes and the RFQ main screen for all other types,
     * choosing an initial tab by messageType. A null push or exts starts nothing.
     */
    public void jump2RFQ(Context context, String messageType, PushMessage push) {
        if (push == null || push.exts == null) {
            return;
        }

        PushMessageExts bean = push.exts;
        Intent intent = null;

        if (PUSH_TYPE_MESSAGE_RFQ_MATCH.equals(messageType)) {
            // The intent is built on the application context from AppContext, while the passed
            // context still does the starting.
            intent = new Intent(AppContext.getInstance().getContext(), RFQDetailActivity.class);
        } else {
            intent = new Intent(AppContext.getInstance().getContext(), RFQMainActivity.class);
        }

        // NEW_TASK is needed because the intent may be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (PUSH_TYPE_MESSAGE_RFQ_MATCH.equals(messageType)) {
            if (!TextUtils.isEmpty(bean.tid)) {
                intent.putExtra("rfqId", bean.tid);
                // The exposure click is tracked with the RFQ id only when tid is present; without
                // a tid, the detail screen opens with no rfqId.
                BusinessTrackInterface.getInstance().onClickEvent("Push","rfq_ContentExposedInfo",new TrackMap("product_id",bean.tid));
            }
        } else if (PUSH_TYPE_MESSAGE_RFQ_KEYWORD_UPDATE.equals(messageType)) {
            // nothing to do
        } else if (PUSH_TYPE_MESSAGE_RFQ_QUOTATION_APPROVED.equals(messageType)){
            // Quotation pushes open tab index 2 with a type filter. Subscribe, recommend and any
            // other non-match type open tab 1.
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "approved");
        } else if (PUSH_TYPE_MESSAGE_RFQ_QUOTATION_NEW.equals(messageType)){
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "new");
        } else if (PUSH_TYPE_MESSAGE_RFQ_QUOTATION_TBD.equals(messageType)){
            intent.putExtra("extra_tab_index", 2);
            intent.putExtra("type", "tbd");
        } else if (PUSH_TYPE_MESSAGE_RFQ_SUBSCRIBE.equals(messageType)) {
            intent.putExtra("extra_tab_index", 1);
        } else if (PUSH_TYPY_MESSAGE_RFQ_RECOMMEND.equals(messageType)) {
            intent.putExtra("extra_tab_index", 1);
        } else {
            intent.putExtra("extra_tab_index", 1);
        }

        // Keyword updates get a fresh main-screen intent, so only the new-task flag and the msgId
        // and msgType set below are on it.
        if(PUSH_TYPE_MESSAGE_RFQ_KEYWORD_UPDATE.equals(messageType)){
            intent = new Intent(AppContext.getInstance().getContext(), RFQMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Every RFQ path ends by adding these extras, so they are present even on the replacement
        // intent built for keyword updates.
        intent.putExtra("msgId", bean.id);
        intent.putExtra("msgType", bean.MT);
        context.startActivity(intent);
    }

    /**
     * Opens the trade order detail. A tid that Long.valueOf cannot parse, such as "12a", throws
     * NumberFormatException, which is caught, so the screen opens without order_id.
     */
    public void jump2TradeCommon(Context context, PushMessage push) {
        if (push == null || push.exts == null) {
            return;
        }

        PushMessageExts bean = push.exts;
        Intent intent = new Intent(AppContext.getInstance().getContext(), TradeOrderDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String tid = bean.tid;

        try {
            if (!TextUtils.isEmpty(tid)) {
                intent.putExtra("order_id", Long.valueOf(tid));
            }
        }catch( Exception e ) {
            e.printStackTrace();
        }

        intent.putExtra("msgId", bean.id);
        intent.putExtra("msgType", bean.MT);
        context.startActivity(intent);
    }

    /**
     * Adds msgId and msgType from push.exts to bridgeIntent, creating a new intent when the one
     * passed in is null. With a null push the argument comes back unchanged, possibly null. With a
     * null exts the intent is returned without the extras.
     */
    private static Intent bindReadPushMessage(Intent bridgeIntent, PushMessage push) {
        if ( null != push ) {
            if ( null == bridgeIntent ) {
                bridgeIntent = new Intent();
            }
            if ( null != push.exts ) {
                bridgeIntent.putExtra("msgId", push.exts.id);
                bridgeIntent.putExtra("msgType", push.exts.MT);
            }
        }
        return bridgeIntent;
    }

    /**
     * Acts only when the intent carries a non-empty msgId. The open is reported to monitoring only
     * when msgType is also non-empty, while the read mark is sent with whatever msgType holds,
     * including null.
     */
    public static void readPushMessage(Intent bridgeIntent) {
        if (null != bridgeIntent && bridgeIntent.hasExtra("msgId") && !TextUtils.isEmpty(bridgeIntent.getStringExtra("msgId"))) {
            String msgId = bridgeIntent.getStringExtra("msgId");
            String msgType = bridgeIntent.getStringExtra("msgType");
            if (!TextUtils.isEmpty(msgType)) {
                AliMonitorConfig.pushOpen(msgType);
            }
            PushMessageUtils.readPushMessage(msgId, msgType);
        }
    }
}

/*
 * Builds the PendingIntents that notification taps fire and reports push analytics events.
 * buildNewAnalyticPendingIntent either launches the target directly or wraps it in an intent for a
 * dispatcher activity, trampoline activity or broadcast receiver, passing message type, tag and
 * extension data along. Both public buildAnalyticPendingIntent overloads take the wrapped
 * background route. track sorts events by name into click, display and other channels and adds the
 * system notification switch state. The other methods send single events for switch changes,
 * display errors, real jumps and message-center clicks; the only shared state is the last seen
 * switch value.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.pendingintent.ActivityOptionsUtil;
import android.alibaba.support.pendingintent.IntentFlagUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.daldafen.mc.bussiness.push.PushAgooExitInfo;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.Map;

public class PushTrackUtils {
    /**
     * Last switch state seen by trackSystemNotificationStatus; it stays null until the first
     * successful check, so that first check in a process always reports.
     */
    private static Boolean sNotificationStatus = null;
    public static String TRACK_KEY_TYPE = "type";
    public static String TRACK_KEY_TAG = "tag";
    public static String TRACK_KEY_SYSTEM_NOTIFICATION = "switch_system";
    public static String TRACK_ACTION_CLICK = "Push_Click";
    public static String TRACK_ACTION_DISPLAY = "Push_Show";

    public static PendingIntent buildAnalyticPendingIntent(Context context, Intent intent, String msgType, String msgTag) {
        return buildAnalyticPendingIntent(context, intent, msgType, msgTag, null);
    }

    /**
     * Every branch assigns a result, so null is never returned; isOurJump is read only when
     * isForegroundJump is true.
     */
    public static PendingIntent buildNewAnalyticPendingIntent(Context context, Intent intent, String msgType, String msgTag,  boolean isForegroundJump, boolean isOurJump, PushMessageExts pushMessageExts) {
        PendingIntent pendingIntent = null;

        if (isForegroundJump) {
            if(isOurJump) {
                // currentTimeMillis modulo Integer.MAX_VALUE lies in 0..2147483646, so the int
                // cast never overflows; for example, 4294967296 ms gives 2. The same code is used
                // for both the inner and the outer PendingIntent.
                int notificationRequestCode = (int)(System.currentTimeMillis() % Integer.MAX_VALUE);

                Intent dispatchIntent = new Intent(context, CommonNotificationDispatcher.class);

                PendingIntent warpPendingIntent = PendingIntent.getActivity(context, notificationRequestCode, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                        ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());

                // The dispatcher gets the real target as a ready PendingIntent under warpIntent,
                // with type and tag under msgType and msgTag. These keys differ from the
                // background branch's, so each receiver must read its own set.
                dispatchIntent.putExtra("warpIntent", warpPendingIntent);

                dispatchIntent.putExtra("msgType", msgType);

                dispatchIntent.putExtra("msgTag", msgTag);

                // The target class name is added only for explicit intents; an implicit intent has
                // no component.
                if (intent.getComponent() != null) {
                    dispatchIntent.putExtra("warpIntentComponent", intent.getComponent().getClassName());
                }

                // Extensions travel here as a JSON string, whereas the background branch puts the
                // object itself.
                if (pushMessageExts != null) {
                    /**
                     * 将所有Ext字段全部传递
                     */
                    dispatchIntent.putExtra("fullMessage", JSON.toJSONString(pushMessageExts));
                }

                pendingIntent = PendingIntent.getActivity(context, notificationRequestCode, dispatchIntent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                        ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());


            }else{
                // A foreground tap launches the target directly with no hop, so msgType, msgTag
                // and pushMessageExts are not passed on this path.
                int notificationRequestCode = (int)(System.currentTimeMillis() % Integer.MAX_VALUE);
                //在前台情况下，不需要中转路由
                pendingIntent = PendingIntent.getActivity(context, notificationRequestCode, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                        ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());
            }
        }else{
            int notificationRequestCode = (int)(System.currentTimeMillis() % Integer.MAX_VALUE);
            //后台情况下，需要一个中转路由
            Intent dispatchIntent;
            // From Android 12 the platform blocks activity starts from a receiver triggered by a
            // notification tap, so the hop is an activity there and a receiver before. The same
            // check picks getActivity or getBroadcast below, and the two must stay in step.
            if (isAtLeastS()) {
                dispatchIntent = new Intent(context, NotificationTrampolinesActivity.class);
            } else {
                dispatchIntent = new Intent(context, PushRouteReceiver.class);
            }

            PendingIntent warpPendingIntent = PendingIntent.getActivity(context, notificationRequestCode, intent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                    ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());

            dispatchIntent.putExtra("wrapped_intent", warpPendingIntent);

            dispatchIntent.putExtra("type", msgType);

            dispatchIntent.putExtra("tag", msgTag);

            if (pushMessageExts != null) {
                dispatchIntent.putExtra("args_push_message_ext", pushMessageExts);
            }

            if (isAtLeastS()) {
                pendingIntent = PendingIntent.getActivity(context, notificationRequestCode, dispatchIntent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                        ActivityOptionsUtil.createBackgroundActivityStartAllowBundle());
            } else {
                // Below Android 12 the outer intent is a broadcast to PushRouteReceiver, so no
                // activity options bundle is passed.
                pendingIntent = PendingIntent.getBroadcast(context, notificationRequestCode, dispatchIntent, IntentFlagUtil.wrapImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
            }

        }

        return pendingIntent;
    }

    private static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Reads the system switch, stores it through NotificationUtil, and sends
     * ASCUserNotificationSwitch as open or close only on the first call or when the value differs
     * from the cached one. Exceptions are swallowed, and if one occurs before the cache is set,
     * the cache keeps its old value.
     */
    public static void trackSystemNotificationStatus(Context context) {
        try {
            Boolean oldValue = sNotificationStatus;
            boolean newValue = NotificationUtil.isSystemNotificationEnabled(context);
            NotificationUtil.setSystemNotificationOpen(context, newValue);
            sNotificationStatus = newValue;
            if(oldValue==null || oldValue.booleanValue()!= newValue) {
                TrackMap trackMap = new TrackMap("switch",newValue ? "open" : "close");
                MonitorTrackInterface.getInstance().sendCustomEvent("ASCUserNotificationSwitch", trackMap);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Sets push_flag=1 as the param for the next page resume, then reports the push app launch.
     */
    public static void trackFirstLaunch() {
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        businessTrackInterface.nextPageResumeParam("push_flag", "1");
        businessTrackInterface.onPushAppLauncher();
    }

    /**
     * Fixes isForegroundJump to false, so this overload and the four-argument one always take the
     * background trampoline or receiver route.
     */
    public static PendingIntent buildAnalyticPendingIntent(Context context, Intent intent, String msgType, String msgTag,PushMessageExts pushMessageExts) {

        return buildNewAnalyticPendingIntent(context, intent, msgType, msgTag, false, true, pushMessageExts);
    }


    public static void track(String tag, String trackName, String type) {
        track(tag, trackName, type, "");
    }

    /**
     * Each event carries the tag, carries the type only when it is non-null, and carries
     * switch_system as open or close, read at call time. trackName must be non-null because
     * isClickTrack calls equals on it.
     */
    public static void track(String tag, String trackName, String type,String extra) {

        TrackMap trackMap = new TrackMap();
        trackMap.put(TRACK_KEY_TAG, tag);
        if(type!=null) {
            trackMap.put(TRACK_KEY_TYPE, type);
        }
        boolean isSystemOpen = NotificationUtil.isSystemNotificationEnabled(SourcingBase.getInstance().getApplicationContext());
        trackMap.addMap(TRACK_KEY_SYSTEM_NOTIFICATION, isSystemOpen ? "open" : "close");


        // A click first sends the first-launch signal, then a click event on page
        // SystemNotifiction; extra is attached only on this path and only when it is non-empty.
        if (isClickTrack(trackName)) {
            /**
             * 点击埋点前先发送一次first launch
             */
            trackFirstLaunch();


            try {
                if(!TextUtils.isEmpty(extra)) {
                    // JSON.toJSONString on a String yields a quoted JSON literal, so abc becomes
                    // "abc"; any failure just drops the extra.
                    trackMap.addMap("extra",JSON.toJSONString(extra));
                }
            } catch (Throwable e) {
            }

            BusinessTrackInterface.getInstance().onClickEvent(NOTIFICATION_TRACK_PAGENAME, trackName, trackMap);
        } else if (TRACK_ACTION_DISPLAY.equals(trackName)) {
            /**
             * 展现埋点通过MonitorTrackInterface上报
             */
            MonitorTrackInterface.getInstance().sendCustomEvent(trackName, trackMap);
        } else{
            // Names other than Push_Click and Push_Show go out as business custom events.
            BusinessTrackInterface.getInstance().onCustomEvent(trackName, trackMap);
        }
    }

    public static boolean isClickTrack(String v) {
        if(v.equals(TRACK_ACTION_CLICK)) {
            return true;
        }
        return false;
    }

    public static final String NOTIFICATION_TRACK_PAGENAME = "SystemNotifiction";


    /**
     * Matches substrings in order and returns on the first match: a_trade_b gives notice_order,
     * a_tradeManager_b gives single, and null or empty gives null rather than notice_other.
     */
    public static String getTrackShowBizType(String msgType) {
        if (TextUtils.isEmpty(msgType)) return null;
        if (msgType.contains("_tradeManager_")) {
            return "single";
        } else if (msgType.contains("_trade_")) {
            return "notice_order";
        } else if (msgType.contains("_market_")) {
            return "notice_promotion";
        } else if (msgType.contains("bfbreply")) {
            return "notice_xfeedback";
        } else {
            return "notice_other";
        }
    }




    /**
     * Skipped in debug builds. errorType is put after the params, so it wins over a same-named
     * key.
     */
    public static void trackPushMsgError(String trackType, Map<String, String> params) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return;
        }
        BusinessTrackInterface businessTrackInterface = BusinessTrackInterface.getInstance();
        if (businessTrackInterface != null) {
            TrackMap trackParamTrackMap = new TrackMap(params);
            trackParamTrackMap.put("errorType", trackType);
            businessTrackInterface.onCustomEvent("pushMsgDisplayError", trackParamTrackMap);
        }

    }

    /**
     * Skipped in debug builds; records the URL that a clicked push actually opened, under jumpUrl.
     */
    public static void trackPushClickRealJump(String fullUrl) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            return;
        }

        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (trackInterface != null) {
            TrackMap trackMap = new TrackMap();
            trackMap.put("jumpUrl", fullUrl);
            trackInterface.onCustomEvent("pushMsgClickRealJump", trackMap);
        }
    }

    /**
     * A null mtop sends nothing. Otherwise mtop becomes the tag of a new PushAgooExitInfo and the
     * four fields are read back through getValue; each one is added only when it is non-empty.
     * showTime holds the time of this call.
     */
    public static void trackMCPushMessageClick(PageTrackInfo pageTrackInfo, String mtop) {
        if (mtop == null) {
            return;
        }
        long showTime = System.currentTimeMillis();
        TrackMap map = new TrackMap().addMap("showTime", showTime);
        PushAgooExitInfo mcInfo = new PushAgooExitInfo();
        mcInfo.tag = mtop;
        String msgId = mcInfo.getValue("msgId");
        String from = mcInfo.getValue("from");
        String to = mcInfo.getValue("to");
        String ts = mcInfo.getValue("ts");

        if (!TextUtils.isEmpty(msgId)) {
            map.addMap("messageId", msgId);
        }

        if (!TextUtils.isEmpty(ts)) {
            map.addMap("sendTime", ts);
        }

        if (!TextUtils.isEmpty(from)) {
            map.addMap("senderId", from);
        }
        if (!TextUtils.isEmpty(to)) {
            map.addMap("receiverId", to);
        }
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_Push_Click", map);
    }


    /**
     * AGOO 点击事件
     */
    public static void trackMCPushMessageClickFull(PageTrackInfo pageTrackInfo, PushMessageExts pushMessageExts) {
        // Sends the same event name as trackMCPushMessageClick, and also adds ifInnerPush 0,
        // pushId and exts_tag, plus bizType when MT is non-empty. A null argument sends nothing.
        if (pushMessageExts == null) {
            return;
        }
        long showTime = System.currentTimeMillis();
        TrackMap map = new TrackMap().addMap("showTime", showTime);
        map.addMap("ifInnerPush", "0");
        map.addMap("pushId", pushMessageExts.uuid);
        if (!TextUtils.isEmpty(pushMessageExts.MT)) {
            map.addMap("bizType", getTrackShowBizType(pushMessageExts.MT));
        }

        //增加tag字段
        map.addMap("exts_tag", pushMessageExts.tag);

        String msgId = null;
        String from = null;
        String to = null;
        String ts = null;
        PushAgooExitInfo mcInfo = pushMessageExts.AGOO_EXTINFO;
        // The AGOO fields are read only when the ext info exists and has a non-empty tag;
        // otherwise they stay null and the empty checks below leave them out.
        if (mcInfo != null && !TextUtils.isEmpty(mcInfo.tag)) {
            msgId = pushMessageExts.AGOO_EXTINFO.getValue("msgId");
            from = pushMessageExts.AGOO_EXTINFO.getValue("from");
            to = pushMessageExts.AGOO_EXTINFO.getValue("to");
            ts = pushMessageExts.AGOO_EXTINFO.getValue("ts");
        }

        if (!TextUtils.isEmpty(msgId)) {
            map.addMap("messageId", msgId);
        }

        if (!TextUtils.isEmpty(ts)) {
            map.addMap("sendTime", ts);
        }

        if (!TextUtils.isEmpty(from)) {
            map.addMap("senderId", from);
        }
        if (!TextUtils.isEmpty(to)) {
            map.addMap("receiverId", to);
        }
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_Push_Click", map);
    }
}

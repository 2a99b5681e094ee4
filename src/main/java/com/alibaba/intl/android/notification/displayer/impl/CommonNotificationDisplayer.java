/*
 * Displays general push messages under one fixed notification id and the app-name group, and
 * routes taps to one of two dispatcher activities. NativePushAb.isNewDispatch picks the dispatcher
 * for each message, and buildTargetIntent fills in that dispatcher's own set of extras.
 * getPendingIntent wraps the intent for analytics, while buildNotificationTargetRoute returns the
 * same intent as a route only for messages that carry a native schema.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.ActivityMarketNotificationDispatcher;
import com.alibaba.intl.android.notification.CommonNotificationDispatcher;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.NativePushAb;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.NotificationUtil;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

public class CommonNotificationDisplayer extends NotificationDisplayer {

    /**
     * A string resource id reused as the notification id, so every message shown by this class
     * gets the same id.
     */
    public static final int MESSAGE_NOTIFY_ID = R.string.app_name;

    public CommonNotificationDisplayer(Context context, INotificationManager manager) {
        super(context, manager);
    }

    @Override
    public String getGroupName(PushMessage message) {
        // Always the app name, so messages share one group unless their exts supply a msgGroupId.
        return getContext().getResources().getString(R.string.app_name);
    }

    @Override
    public int getId(PushMessage pushMessage){
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context, PushMessage message, String source) {
        // A route is produced only when exts exists and its SC field is non-empty; otherwise the
        // result is null.
        if(message.exts == null)
            return null;

        if (TextUtils.isEmpty(message.exts.SC)) return null;

        boolean newDispatch = NativePushAb.isNewDispatch(message);

        return new NotificationRoute(0,
            buildTargetIntent(context, message, source, newDispatch));
    }

    @Override
    public PendingIntent getPendingIntent(Context context, PushMessage pushMessage, String source) {
        // The same isNewDispatch result selects the dispatcher class inside buildTargetIntent and
        // is also passed to the analytics wrapper.
        boolean newDispatch = NativePushAb.isNewDispatch(pushMessage);
        String tag = pushMessage.getMsgTag();

        return PushTrackUtils.buildNewAnalyticPendingIntent(context, buildTargetIntent(context, pushMessage, source, newDispatch),
                source, tag, newDispatch, false, pushMessage.exts);
    }



    /**
     * Reads id, SC and the AGOO_EXTINFO tag from exts, each defaulting to empty, then builds an
     * intent for the chosen dispatcher. The new dispatcher gets camelCase keys, added only when
     * non-empty, plus the exts serialized as JSON. The old one always gets msgId, msgType, tag and
     * im_tag, with empty strings as defaults, plus snake_case keys for the full-screen flag and
     * the schema.
     */
    private Intent buildTargetIntent(Context context, PushMessage pushMessage, String source, boolean newDispatch) {

        String id = "";

        if(pushMessage.exts != null) {
            PushMessageExts msgExt = pushMessage.exts;
            if (msgExt != null && !TextUtils.isEmpty(msgExt.id)) {
                id = msgExt.id;
            }
        }

        String nativeSchema = "";
        if (pushMessage.exts != null && !TextUtils.isEmpty(pushMessage.exts.SC)) {
            PushMessageExts msgExt = pushMessage.exts;
            nativeSchema = msgExt.SC;
        }

        String tag = pushMessage.getMsgTag();
        String imTag = "";

        if(pushMessage.exts != null) {
            PushMessageExts msgExt = pushMessage.exts;
            if (msgExt != null && msgExt.AGOO_EXTINFO != null) {
                imTag = msgExt.AGOO_EXTINFO.tag;
            }
        }

        Intent targetIntent;
        if (newDispatch) {
            targetIntent = new Intent(context, CommonNotificationDispatcher.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // reuses a dispatcher instance already on the back stack.
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // 默认添加标志


            if (!TextUtils.isEmpty(id)) {//添加消息id
                targetIntent.putExtra("msgId", id);//兼容 1
            }
            targetIntent.putExtra("msgType", source);
            if (!TextUtils.isEmpty(tag)) {
                targetIntent.putExtra("msgTag", tag);
            }
            if (!TextUtils.isEmpty(imTag)) {
                targetIntent.putExtra("imTag", imTag); // 兼容2
            }
            //添加整条消息的携带的信息
            targetIntent.putExtra("fullMessage", JSON.toJSONString(pushMessage.exts));
            targetIntent.putExtra("isFullscreenNotification",pushMessage.enableFullScreenIntent);
            if (!TextUtils.isEmpty(nativeSchema)) {
                targetIntent.putExtra("nativeSchema", nativeSchema);
            }
        } else {
            targetIntent = new Intent(context, ActivityMarketNotificationDispatcher.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // 默认添加标志

            targetIntent.putExtra("msgId", id);
            targetIntent.putExtra("msgType", source);
            if(pushMessage.exts != null)
                targetIntent.putExtra("tag", pushMessage.exts.tag == null ? "" : pushMessage.exts.tag);
            else
                targetIntent.putExtra("tag", "");


            if (pushMessage.exts != null && pushMessage.exts.AGOO_EXTINFO != null) {
                targetIntent.putExtra("im_tag", pushMessage.exts.AGOO_EXTINFO.tag);
            } else {
                targetIntent.putExtra("im_tag", "");
            }
            targetIntent.putExtra("is_fullscreen_notification",pushMessage.enableFullScreenIntent);
            if(!TextUtils.isEmpty(nativeSchema)) {
                // On the old path the native schema is carried under the short-link wrap key
                // rather than nativeSchema.
                targetIntent.putExtra("intent_extra_short_link_wrap_intent", nativeSchema);
            }
        }
        // agoo 的消息 id
        NotificationUtil.addAliAgooMsgID(targetIntent, pushMessage);
        // NotificationUtil adds the Agoo message id for both dispatchers before the intent is
        // returned.
        return targetIntent;
    }
}

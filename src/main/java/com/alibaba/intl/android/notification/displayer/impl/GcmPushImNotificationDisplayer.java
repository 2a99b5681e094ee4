/*
 * Displays IM chat pushes as plain-text notifications under one fixed id and the messenger group,
 * and records the tag of each notification it sends. On the new dispatch path, taps go to
 * CommonNotificationDispatcher with the message fields and a needLogin flag; on the old path
 * PushCenter builds the intent. A sender avatar is used as the large icon only when the message
 * has one and the user is in the "test" bucket of an A/B experiment. That bucket is cached in a
 * static field after the first non-null lookup.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.CommonNotificationDispatcher;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.NativePushAb;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.PushTrackUtils;
import com.alibaba.intl.android.notification.builder.NotificationBuilder;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.displayer.NotificationInfoSaver;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.List;

public class GcmPushImNotificationDisplayer extends NotificationDisplayer {

    /**
     * The messenger string resource id doubles as the notification id, so every IM message shares
     * it.
     */
    public static final int MESSAGE_NOTIFY_ID = R.string.tabbar_messenger;
    /**
     * Cache for the A/B bucket; stays null until getShowSendUrlImageBucketForAgooChannel gets a
     * non-null bucket.
     */
    public static String showSendUrlImageBucketForAgooChannel;

    public GcmPushImNotificationDisplayer(Context context, INotificationManager manager) {
        super(context, manager);
    }

    @Override
    public int clearNotificationId() {
        // Names the shared IM notification id as the one to clear.
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return getContext().getString(R.string.tabbar_messenger);
    }

    @Override
    public int getId(PushMessage pushMessage) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public List<ImageInfo> getImageInfo(PushMessage pushMessage) {
        // Images are turned off for IM pushes, and getStyle fixes the style to "TEXT".
        return null;
    }

    @Override
    public String getStyle(PushMessage pushMessage) {
        return "TEXT";
    }

    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context, PushMessage message, String source) {
        // Unlike the common displayer, a route is always returned, even without exts or a schema.
        boolean newDispatch = NativePushAb.isNewDispatch(message);

        return new NotificationRoute(0,
            buildTargetIntent(context, message, source, newDispatch));
    }

    @Override
    public String getLargeIconUrl(PushMessage pushMessage) {
        // Both conditions must hold: a non-empty sender_image and the bucket value "test". Any
        // other bucket, including null, gives no large icon.
        if(pushMessage != null && pushMessage.exts != null && !TextUtils.isEmpty(pushMessage.exts.sender_image)
            && "test".equals(getShowSendUrlImageBucketForAgooChannel())) {
            return pushMessage.exts.sender_image;
        }
        return null;
    }

    @Override
    public PendingIntent getPendingIntent(Context context, PushMessage pushMessage, String source) {

        boolean newDispatch = NativePushAb.isNewDispatch(pushMessage);
        String tag = pushMessage.getMsgTag();

        return PushTrackUtils.buildNewAnalyticPendingIntent(context, buildTargetIntent(context, pushMessage, source, newDispatch),
                source, tag, newDispatch, false, pushMessage.exts);
    }

    private Intent buildTargetIntent(Context context, PushMessage pushMessage, String source, boolean newDispatch) {

        if (newDispatch) {

            // Each field defaults to empty and is read from exts only when exts is present.
            String pushMessageId = "";
            String nativeSchema = "";
            String imTag = "";
            // 获取接口数据原格式
            if(pushMessage.exts != null) {
                PushMessageExts msgExt = pushMessage.exts;
                if (msgExt != null && !TextUtils.isEmpty(msgExt.id)) {
                    pushMessageId = msgExt.id;
                }
                if (pushMessage.exts != null && !TextUtils.isEmpty(pushMessage.exts.SC)) {
                    nativeSchema = pushMessage.exts.SC;
                }
                if (msgExt != null && msgExt.AGOO_EXTINFO != null) {
                    imTag = msgExt.AGOO_EXTINFO.tag;
                }
            }
            String tag = pushMessage.getMsgTag();

            Intent targetIntent = new Intent(context, CommonNotificationDispatcher.class);
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP); // 默认添加标志


            if (!TextUtils.isEmpty(pushMessageId)) {//添加消息pushMessageId
                targetIntent.putExtra("msgId", pushMessageId);//兼容 1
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
            // needLogin is set only on this path and is not set by CommonNotificationDisplayer.
            targetIntent.putExtra("needLogin", true);
            return targetIntent;

        } else { // 走老的 gcm 通道时

            // The old channel leaves the whole intent to PushCenter.
            Intent targetIntent = PushCenter.getInstance().buildGCMNotificationIntent(context, pushMessage, source);
            return targetIntent;
        }
    }

    @Override
    public void sendNotification(NotificationBuilder builder) {
        super.sendNotification(builder);
        // Runs for the message and for any group summary, since sendGroupSummaryNotification also
        // calls this method. The tag is appended under the builder's id right after the async
        // build is started, not after posting finishes.
        NotificationInfoSaver.saveNotificationTag(getContext(), builder.getId(), builder.getNotifyTag());
    }

    public static String getShowSendUrlImageBucketForAgooChannel() {
        // A null bucket is fetched again on the next call; a non-null one stays in the static
        // field from then on.
        if (showSendUrlImageBucketForAgooChannel == null) {
            showSendUrlImageBucketForAgooChannel = ABTestInterface.getDp().getBucket("show_send_image_in_app_notification_agoo");
        }
        return showSendUrlImageBucketForAgooChannel;
    }
}

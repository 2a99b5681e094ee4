/*
 * Sets up the meeting notification channel and builds the ongoing-meeting notification that the
 * alive service shows while in the foreground. init must run before showMeetingNotification on
 * Android 8.0 (API 26) and later, because the builder names MEETING_CHANNEL_ID and only init
 * creates that channel. showMeetingNotification reads the current join configuration for the app
 * name and icon, and tapping the notification opens the meeting detail screen through
 * getDefaultIntent. isRingNotificationEnabled separately reports whether the ring channel can
 * still show anything.
 */
package com.alibaba.alimeeting.uisdk.detail.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.alimeeting.uisdk.api.AMUIMeetingJoinConfig;
import com.alibaba.alimeeting.uisdk.detail.AMUIManagerHolder;
import com.alibaba.alimeeting.uisdk.detail.AMUIMeetingDetailActivity;
import com.alibaba.alimeeting.uisdk.utils.AMUIMeetingUIUtilsKt;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AMUIMeetingNotificationUtils {

/**
     * Channel for ring
     */
    public static final String MEETING_RING_CHANNEL_ID = "meeting_ring_channel";
    /**
     * Channel for call service
     */
    public static final String MEETING_CHANNEL_ID = "meeting_channel";

    /**
     * 0x10001 is 65537, the number the alive service passes to startForeground.
     */
    public static final int MEETING_NOTIFICATION_ID = 0x10001;
    public static final int MEETING_RING_NOTIFY_ID = 0x10002;

    static {
        ReportUtil.by(-1875139187);
    }


    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Channels exist only from API 26; on older versions the builder's channel ID is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) appContext
                    .getSystemService(appContext.NOTIFICATION_SERVICE);
            String channelName = appContext.getString(R.string.meeting_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(MEETING_CHANNEL_ID,
                    channelName, importance);
            // Calling this again with the same ID does not add a second channel, so repeated init
            // calls leave one channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static Notification showMeetingNotification(Context context,String name) {
        Context appContext = context.getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) appContext
                .getSystemService(appContext.NOTIFICATION_SERVICE);
        // Only builds the notification; the caller posts it, for example through startForeground.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MEETING_CHANNEL_ID);
        AMUIMeetingJoinConfig amuiMeetingJoinConfig = AMUIManagerHolder.getCurJoinConfig();
        String unifyAppName = AMUIMeetingUIUtilsKt.getUnifyAppName(context,amuiMeetingJoinConfig);
        String meetingNotifyName = context.getString(R.string.meeting_notification_title_name,unifyAppName,name);
        int defaultNotifyIcon = R.drawable.ic_meeting_notification;
        // Falls back to the default icon when there is no join config or it reports 0, so a config
        // returning 0 still yields ic_meeting_notification.
        int resourcesLayoutId = amuiMeetingJoinConfig==null||amuiMeetingJoinConfig.getAppNotifyIconRes()==0?defaultNotifyIcon:amuiMeetingJoinConfig.getAppNotifyIconRes();
        builder
                .setContentTitle(context.getString(R.string.meeting_video_ongoing))
                .setContentText(meetingNotifyName)          // 内容
                .setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL | PendingIntent.FLAG_IMMUTABLE))    // 点击跳转
                .setTicker(unifyAppName)
                .setWhen(System.currentTimeMillis())//设置该通知发生的时间
                .setPriority(Notification.PRIORITY_HIGH) //设置该通知优先级
                .setAutoCancel(true)//设置这个标志当用户单击面板就可以让通知将自动取消
                .setOngoing(true)
                .setSmallIcon(resourcesLayoutId);// Small icon

        Notification notification = builder.build();
        return notification;
    }

    private static PendingIntent getDefaultIntent(Context context, int flags) {
        PendingIntent pendingIntent = null;
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), AMUIMeetingDetailActivity.class);
        // Request code 1 is fixed, so each call resolves to the same pending intent for this
        // activity.
        pendingIntent = PendingIntent.getActivity(context, 1, intent, flags);
        return pendingIntent;
    }

    public static boolean isRingNotificationEnabled(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The ring channel is not created in this class; if it does not exist this returns
                // null, the next line throws, and the catch makes the result false.
                NotificationChannel notificationChannel = notificationManager
                        .getNotificationChannel(MEETING_RING_CHANNEL_ID);
                return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            } else {
                // Before API 26 there are no channels, so the app-wide notification setting is
                // used instead.
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

package com.alibaba.hermes.init.business;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUnreadCountManager;

/**
 * After sign-in at start, puts one status bar notification that tells how many chat messages are
 * still unread; tapping it opens the app.
 */
public class UnreadMsgNotifyBusiness {

    private static final String TAG = "UnreadMsgNotifyBusiness";

    static final String CHANNEL_ID = "im_unread_msg";

    static final int NOTIFY_ID = 0x1A7E;

    public void checkAndShowMsgNotification(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        Context context = SourcingBase.getInstance().getApplicationContext();
        if (context == null) {
            return;
        }
        try {
            int unread = ImUnreadCountManager.getAllConvsUnread(aliId);
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            if (unread <= 0) {
                manager.cancel(NOTIFY_ID);
                return;
            }
            if (!manager.areNotificationsEnabled()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.im_unread_msg_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent contentIntent = launch == null ? null
                    : PendingIntent.getActivity(context, NOTIFY_ID, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(context.getString(R.string.im_unread_msg_notify_text, unread))
                    .setNumber(unread)
                    .setAutoCancel(true);
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            manager.notify(NOTIFY_ID, builder.build());
        } catch (SecurityException e) {
            ImLog.eMsg(TAG, "checkAndShowMsgNotification: " + e);
        }
    }
}

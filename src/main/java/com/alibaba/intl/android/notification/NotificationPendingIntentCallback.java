package com.alibaba.intl.android.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.intl.android.notification.pojo.PushMessage;

/**
 * Lets the app build the intents that push notifications open.
 */
public interface NotificationPendingIntentCallback {

    PendingIntent buildSystemNotificationIntent(Context context, PushMessage message, String type);

    Intent buildGCMNotificationIntent(Context context, PushMessage message, String type);
}

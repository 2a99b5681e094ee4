/*
 * Handles system-action pushes by extending NotificationDisplayer directly rather than
 * CommonNotificationDisplayer. Its click intent is delegated to PushCenter's
 * buildSystemNotificationIntent, which receives the context, message and interaction id unchanged.
 * The id is always 0, the group name is null, and no target route is built.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.NotificationRoute;
import com.alibaba.intl.android.notification.PushCenter;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class SystemActionNotificationDisplayer extends NotificationDisplayer {

    public SystemActionNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return 0;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return null;
    }

    @Override
    public PendingIntent getPendingIntent(Context context, PushMessage message, String interactionId) {
        // Unlike the Common subclasses, this displayer has PushCenter produce the whole pending
        // intent, including where a tap leads.
        return PushCenter.getInstance().buildSystemNotificationIntent(context, message, interactionId);
    }

    @Override
    public NotificationRoute buildNotificationTargetRoute(Context context, PushMessage pushMessage, String interactionId) {
        return null;
    }
}

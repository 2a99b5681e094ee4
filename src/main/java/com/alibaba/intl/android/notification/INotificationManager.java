package com.alibaba.intl.android.notification;

import android.app.Notification;

import com.alibaba.intl.android.notification.builder.NotificationBuilder;

/**
 * Posts the notifications that the push displayers build.
 */
public interface INotificationManager {

    void notifyNotification(Notification notification, int id);

    /**
     * With a tag, the notification is keyed by tag and id together.
     */
    void notifyNotification(Notification notification, int id, String tag);

    /**
     * Posts under the id and tag the builder carries.
     */
    default void notifyNotification(Notification notification, NotificationBuilder builder) {
        notifyNotification(notification, builder.getId(), builder.getNotifyTag());
    }
}

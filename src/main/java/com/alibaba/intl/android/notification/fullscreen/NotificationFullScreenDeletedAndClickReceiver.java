/*
 * Receives the broadcasts sent when a full-screen notification is deleted or clicked and forwards
 * each one to the matching handler on the NotificationFullScreenManager singleton. Intents with
 * any other action are ignored.
 */
package com.alibaba.intl.android.notification.fullscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationFullScreenDeletedAndClickReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_FULLSCREEN_DELETED_ACTION = "com.alibaba.intl.android.notification.fullscreen.deleted";

    public static final String NOTIFICATION_FULLSCREEN_CLICK_ACTION = "com.alibaba.intl.android.notification.fullscreen.click";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries no action, so it is dropped before getAction is called.
        if (intent == null) {
            return;
        }

        // Calling equals on the constant keeps a null action from throwing, and such an action
        // simply matches neither branch.
        if (NOTIFICATION_FULLSCREEN_DELETED_ACTION.equals(intent.getAction())) {
            NotificationFullScreenManager.getInstance().handleDeleteFullScreenNotification();
        } else if (NOTIFICATION_FULLSCREEN_CLICK_ACTION.equals(intent.getAction())) {
            NotificationFullScreenManager.getInstance().handleFullScreenNotificationClick();
        }
    }
}

package com.alibaba.hermes.im.util;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

/**
 * Checks of the device settings that IM features depend on.
 */
public class CustomUtils {

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean checkPushPermission(Application app) {
        return app != null && NotificationManagerCompat.from(app).areNotificationsEnabled();
    }
}

package com.taobao.daldafen.hint.utils;

import android.app.Notification;
import android.content.Context;

/**
 * Puts the unread count on the launcher icon through the notification that carries it (the
 * notification's number, which launchers show as the badge).
 */
public class ShortcutBadgerUtils {

    public static void showBadger(Context context, Notification notification, int count) {
        if (notification == null) {
            return;
        }
        notification.number = Math.max(count, 0);
    }
}

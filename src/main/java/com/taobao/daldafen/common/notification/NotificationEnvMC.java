/*
 * Caches whether notifications are disabled for the message-center process, querying the phone
 * setting until a disabled result is seen. Only DISABLED is cached; clear resets the cache so the
 * next check queries again.
 */
package com.taobao.daldafen.common.notification;

public class NotificationEnvMC { //判断通知是否禁用

    private static final String TAG = "NotificationEnv";
    public static final int NOTIFICATION_UNKNOWN = 0;
    public static final int NOTIFICATION_ENABLED = -1;
    public static final int NOTIFICATION_DISABLED = 1;

    /**
     * Package-private, so other classes in this package may also write it.
     */
    static volatile int NOTIFICATION_STATUS = NOTIFICATION_UNKNOWN;

    public static void clear() {
        // Marks an event before the reset, so the next isNotificationDisabled call queries the
        // phone again.
        NotificationMonitorMC.markEvent(6);
        NOTIFICATION_STATUS = NOTIFICATION_UNKNOWN;
    }

    public static boolean isNotificationDisabled() {
        if (NOTIFICATION_STATUS == NOTIFICATION_DISABLED) {
            return true;
        }
        // An enabled or unknown result is not cached, so each call re-queries until the phone
        // reports disabled.
        if (Util.isNotificationDisabledByPhone() == NOTIFICATION_DISABLED) {
            NOTIFICATION_STATUS = NOTIFICATION_DISABLED;
            return true;
        }
        return false;
    }

}

/*
 * Process-wide singleton that posts notifications through the system NotificationManager and adds
 * sound and vibration according to the user's settings. Displayers call notifyNotification; the
 * two-argument overload forwards with a null tag. One timestamp shared by all calls drops sound
 * and vibration when a post comes within 500 ms of the previous one, so a burst alerts once while
 * every notification is still shown.
 */
package com.alibaba.icbu.app.seller.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.intl.android.notification.INotificationManager;

public class NotificationUtil implements INotificationManager {
    private static NotificationUtil     sInstance                     = null;
    private NotificationManager         mNotificationManager;
    private Context                     mContext                      = null;

    private final static String         NOTIFY_TAG                    = "notify_tag";

    /**
     * Android vibrate pattern: wait 0 ms, vibrate 300 ms, pause 200 ms, vibrate 300 ms.
     */
    long[] vibratePattern = {0,300,200,300};

    /**
     * Time of the last post, updated on every post, sounded or not; a steady stream at under 500
     * ms intervals stays silent after the first.
     */
    private long LAST_NOTIFY_SOUND_TIME = 0;
    /**
     * Creates the instance on the first call under the class lock; the context from that first
     * call is kept and later contexts are ignored.
     */
    public synchronized static NotificationUtil getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new NotificationUtil(c);
        }

        return sInstance;
    }

    private NotificationUtil(Context c) {
        this.mContext = c;
        mNotificationManager = (NotificationManager) c
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancels every notification this app has posted, whatever its id or tag.
     */
    public void clearMsg() {
        if (mNotificationManager != null)
            mNotificationManager.cancelAll();
    }

    @Override
    public void notifyNotification(Notification notification, int id, String tag) {
        if (notification != null) {
            // sound and vibration at most once every 500 ms
            if(System.currentTimeMillis() - LAST_NOTIFY_SOUND_TIME > 500 && Global.getSettingMgr().getSettingBoolean("openSound"))
                notification.sound = Uri.parse("android.resource://"
                        + mContext.getPackageName() + "/raw/msg");
            else
                notification.sound = null;

            // Both checks read the old timestamp before it is updated below. Example: last post at
            // 1000 ms, new post at 1300 ms gives 300, so silent; at 1600 ms it gives 600, so
            // vibration if the setting is on.
            if(System.currentTimeMillis() - LAST_NOTIFY_SOUND_TIME > 500 && Global.getSettingMgr().getSettingBoolean("openVibrate")){
                notification.vibrate = vibratePattern;
            } else
                notification.vibrate = null;

            LAST_NOTIFY_SOUND_TIME = System.currentTimeMillis();

            if (mNotificationManager != null) {
                // A null or empty tag posts by id alone; otherwise the tag and id together
                // identify the notification, so one id under two tags gives two entries.
                if(TextUtils.isEmpty(tag)) {
                    mNotificationManager.notify(id, notification);
                } else {
                    mNotificationManager.notify(tag, id, notification);
                }
            }
        }
    }

    @Override
    public void notifyNotification(Notification notification, int id) {
        notifyNotification(notification, id, null);
    }
}

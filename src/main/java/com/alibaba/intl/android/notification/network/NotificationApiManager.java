package com.alibaba.intl.android.notification.network;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;

/**
 * The notification requests to the gateway.
 */
public class NotificationApiManager {

    private static final String API_REPORT_NOTIFICATION_STATUS = "mtop.alibaba.intl.accspush.reportNotificationStatus";

    private static volatile NotificationApiManager sInstance;

    public static NotificationApiManager getInstance() {
        if (sInstance == null) {
            synchronized (NotificationApiManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationApiManager();
                }
            }
        }
        return sInstance;
    }

    private NotificationApiManager() {
    }

    /**
     * Reports whether the system lets the app show notifications, with the moment of the report
     * (scene: second launch, background, foreground). Blocking; call it off the main thread.
     */
    public void reportNotificationStatus(String scene) {
        Application application = SourcingBase.getInstance().getApplicationContext();
        if (application == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(application).areNotificationsEnabled();
        MtopRequestWrapper wrapper = MtopRequestWrapper.build(API_REPORT_NOTIFICATION_STATUS, "1.0", "POST");
        wrapper.addRequestParameters("scene", scene);
        wrapper.addRequestParameters("notificationEnabled", String.valueOf(enabled));
        MtopClient.syncRequest(wrapper);
    }
}

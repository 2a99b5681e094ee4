/*
 * Process-wide registry of device blacklist rules, held as a holder-class singleton that is
 * created on first getInstance call. registerBlackDevice keeps only rules whose brand and model
 * match the current device, and isCurrentInBlackList reports whether any kept rule blocks the
 * given feature type.
 */
package com.alibaba.intl.android.notification.black;

import com.alibaba.intl.android.notification.black.model.NotificationBlackDevice;

import java.util.ArrayList;
import java.util.List;

public class NotificationBlackListManager {
    private List<NotificationBlackDevice> list = new ArrayList<>();

    private NotificationBlackListManager() {
    }

    public static NotificationBlackListManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * type takes NotificationBlackDevice.ALL, WIDGET or NOTIFICATION; with no registered rules the
     * result is false.
     */
    public boolean isCurrentInBlackList(int type) {
        for (NotificationBlackDevice item :
                list) {
            if (item.isBlackList(type)) {
                return true;
            }
        }
        return false;
    }

    public NotificationBlackListManager registerBlackDevice(NotificationBlackDevice device) {
        // Null rules and rules not matching this device's brand and model are dropped silently;
        // returns this so registrations can be chained.
        if (device != null && device.isBlackDeviceModel()) {
            list.add(device);
        }
        return this;
    }

    public static class SingletonHolder {
        private static final NotificationBlackListManager INSTANCE = new NotificationBlackListManager();

        private SingletonHolder() {
        }
    }
}

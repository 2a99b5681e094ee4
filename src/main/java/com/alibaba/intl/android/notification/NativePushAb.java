package com.alibaba.intl.android.notification;

import android.text.TextUtils;

import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.taobao.orange.OrangeConfig;

/**
 * The switch between the two click dispatchers of push notifications: the new
 * {@link CommonNotificationDispatcher} path, or the older one. It is read from the push remote
 * configuration and is off until that turns it on.
 */
public class NativePushAb {

    private static final String PUSH_ORANGE_CONFIG = "alisourciong_push_config";
    private static final String KEY_NEW_DISPATCH = "native_push_new_dispatch";

    private NativePushAb() {
    }

    public static boolean isNewDispatch(PushMessage message) {
        if (message == null) {
            return false;
        }
        return TextUtils.equals("true",
                OrangeConfig.getInstance().getConfig(PUSH_ORANGE_CONFIG, KEY_NEW_DISPATCH, "false"));
    }
}

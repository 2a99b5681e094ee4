package com.alibaba.intl.android.notification;

import android.content.Intent;

/**
 * Where tapping a notification leads: the kind of target and the intent that opens it.
 */
public class NotificationRoute {

    private final int type;
    private final Intent intent;

    public NotificationRoute(int type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public int getType() {
        return type;
    }

    public Intent getIntent() {
        return intent;
    }
}

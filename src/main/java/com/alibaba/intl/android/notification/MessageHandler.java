package com.alibaba.intl.android.notification;

import android.content.Context;

import com.alibaba.intl.android.notification.pojo.PushObject;

/**
 * Handles the push messages of the types it is registered for with PushCenter.
 */
public interface MessageHandler {

    /**
     * @return true when the message was handled
     */
    boolean handleMessage(Context context, PushObject pushObject);
}

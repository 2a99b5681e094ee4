/*
 * Quotation-reply displayer that opts out of showing notifications. isNeedDisplay returns false
 * for every message and getPendingIntent returns null, while the id and group name stay fixed
 * constants as in the other CommonNotificationDisplayer subclasses.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.app.PendingIntent;
import android.content.Context;

import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class QuotationReplyNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * Fixed id returned by getId for every message, independent of its content.
     */
    private static final int MESSAGE_NOTIFY_ID = 1705056374;

    public QuotationReplyNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return "New Quotation Reply";
    }

    @Override
    public boolean isNeedDisplay(PushMessage message) {
        return false;
    }

    @Override
    public PendingIntent getPendingIntent(Context context, PushMessage message, String channel) {
        return null;
    }
}

/*
 * Configures quotation push notifications on top of CommonNotificationDisplayer. Every message
 * gets one fixed notification id and the literal group name "New Quotation", and display is
 * allowed only while MemberInterface reports an account login.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class QuotationNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * Returned by getId for every message, whatever its content.
     */
    private static final int MESSAGE_NOTIFY_ID = -1822217524;

    public QuotationNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return "New Quotation";
    }

    @Override
    public boolean isNeedDisplay(PushMessage message) {
        return MemberInterface.getInstance().hasAccountLogin();
    }
}

/*
 * Wholesale-order notification settings for CommonNotificationDisplayer. Every message shares one
 * id, the group name is the localized str_alert_order_wholesale string resolved through
 * getContext, and display depends on MemberInterface reporting an account login.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class WholesaleOrderNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * The resource id of str_alert_order_wholesale doubles as the notification id, so it matches
     * the string used for the group name.
     */
    private static final int MESSAGE_NOTIFY_ID = R.string.str_alert_order_wholesale;

    public WholesaleOrderNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return this.getContext().getResources().getString(R.string.str_alert_order_wholesale);
    }

    @Override
    public boolean isNeedDisplay(PushMessage message) {
        return MemberInterface.getInstance().hasAccountLogin();
    }
}

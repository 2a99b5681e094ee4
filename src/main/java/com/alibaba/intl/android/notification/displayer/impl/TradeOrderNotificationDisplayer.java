/*
 * Trade-assurance order notification settings for CommonNotificationDisplayer. It provides a fixed
 * id and a localized group name from string resources, and allows display only while
 * MemberInterface reports an account login.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class TradeOrderNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * Borrows the int id of the mcms_trade_assurance_name string resource, which getGroupName also
     * resolves, so every trade order message gets the same notification id.
     */
    private static final int MESSAGE_NOTIFY_ID = R.string.mcms_trade_assurance_name;

    public TradeOrderNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return this.getContext().getResources().getString(R.string.mcms_trade_assurance_name);
    }

    @Override
    public boolean isNeedDisplay(PushMessage message) {
        return MemberInterface.getInstance().hasAccountLogin();
    }
}

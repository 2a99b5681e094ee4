/*
 * Supplies RFQ-rejection notification settings to CommonNotificationDisplayer. It uses one id for
 * all such messages and a group name read from string resources through the base class's context,
 * and display is gated on MemberInterface reporting an account login.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.alibaba.member.base.MemberInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class RfqRejectedNotificationDisplayer extends CommonNotificationDisplayer {

    /**
     * Reuses the integer id of the mcms_rfq_name string resource, the same resource that
     * getGroupName resolves, so the id and the label come from one entry.
     */
    private static final int MESSAGE_NOTIFY_ID = R.string.mcms_rfq_name;

    public RfqRejectedNotificationDisplayer(Context context, INotificationManager notificationManager) {
        super(context, notificationManager);
    }

    @Override
    public int getId(PushMessage message) {
        return MESSAGE_NOTIFY_ID;
    }

    @Override
    public String getGroupName(PushMessage message) {
        return this.getContext().getResources().getString(R.string.mcms_rfq_name);
    }

    @Override
    public boolean isNeedDisplay(PushMessage message) {
        return MemberInterface.getInstance().hasAccountLogin();
    }
}

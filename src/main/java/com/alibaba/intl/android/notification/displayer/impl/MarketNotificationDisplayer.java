/*
 * Shows promotion pushes through the common dispatch flow; it differs only in its own fixed
 * notification id and group name.
 */
package com.alibaba.intl.android.notification.displayer.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.INotificationManager;
import com.alibaba.intl.android.notification.pojo.PushMessage;

public class MarketNotificationDisplayer extends CommonNotificationDisplayer {

    private static final int MESSAGE_NOTIFY_ID = R.string.messenger_chatlist_promotion;

    public MarketNotificationDisplayer(Context context, INotificationManager manager) {
        super(context, manager);
    }

    @Override
    public String getGroupName(PushMessage message) {
        return getContext().getResources().getString(R.string.messenger_chatlist_promotion);
    }

    @Override
    public int getId(PushMessage pushMessage){
        // Every promotion message shares this one id.
        return MESSAGE_NOTIFY_ID;
    }
}

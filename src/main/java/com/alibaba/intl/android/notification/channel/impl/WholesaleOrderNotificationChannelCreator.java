/*
 * Defines the wholesale order channel with a fixed id and a localized name from string resources.
 * It inherits lights, vibration, badge and maximum importance from the base class.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * WholesaleOrder NotificationChannelCreator
 */
public class WholesaleOrderNotificationChannelCreator extends NotificationChannelCreator {

    public WholesaleOrderNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        return "icbu_sc_wholesale_buyer";
    }

    @Override
    public String getName() {
        return getContext().getResources().getString(R.string.str_alert_order_wholesale);//title
    }

    @Override
    public String getDescription() {
        // A null description is passed straight to the channel, which then carries no description
        // text.
        return null;
    }


}

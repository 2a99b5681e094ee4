/*
 * Defines the trade order channel with a fixed id and a localized name. It keeps the inherited
 * defaults for lights, vibration, badge and maximum importance.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

public class TradeOrderNotificationChannelCreator extends NotificationChannelCreator {

    public TradeOrderNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        return "icbu_sc_trade_push";
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.mcms_trade_assurance_name);
    }

    @Override
    public String getDescription() {
        // Returning null leaves the channel with no description text once the base class passes it
        // to setDescription.
        return null;
    }


}

/*
 * Defines the market push channel. A fixed id is paired with a localized promotion name and the
 * English description "Market Push". All behaviour flags and the importance level fall back to the
 * base class defaults.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * Market NotificationChannelCreator
 */
public class MarketNotificationChannelCreator extends NotificationChannelCreator {

    public MarketNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        // Displayers passed to the constructor receive this id, so it must match the channel
        // registered with the system.
        return "icbu_sc_market_push";
    }

    @Override
    public String getName() {
        return getContext().getString(R.string.messenger_chatlist_promotion);//title
    }

    @Override
    public String getDescription() {
        return "Market Push";
    }


}

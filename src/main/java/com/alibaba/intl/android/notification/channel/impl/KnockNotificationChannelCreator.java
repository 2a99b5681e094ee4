/*
 * Defines the knock channel with a fixed id, a localized name from resources and an English
 * description. Lights, vibration, badge and maximum importance are inherited from the base class
 * without overrides.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * Knock NotificationChannelCreator
 */
public class KnockNotificationChannelCreator extends NotificationChannelCreator {

    public KnockNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        return "icbu_sc_knock_send";
    }

    @Override
    public String getName() {
        // Context.getString resolves the same resource as getResources().getString, which the
        // sibling creators use.
        return getContext().getString(R.string.mcms_knock_name);//title
    }

    @Override
    public String getDescription() {
        return "Knock lalla";
    }


}

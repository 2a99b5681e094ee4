/*
 * Defines the inquiry message channel. It pairs a fixed id with a localized name taken from
 * resources and an English description, and keeps every base default for lights, vibration, badge
 * and importance.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

public class InquiryNotificationChannelCreator extends NotificationChannelCreator {

    public InquiryNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        // The id keys the channel in system settings; altering it leaves the old channel behind
        // and registers a new one.
        return "icbu_sc_feedback_msg_push";
    }

    @Override
    public String getName() {
        return getContext().getResources().getString(R.string.messenger_chatlist_inquiry);
    }

    @Override
    public String getDescription() {
        return "Inquiry message";
    }


}

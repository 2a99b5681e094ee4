/*
 * Defines the quick quotation channel from a fixed id, a localized name read from resources and a
 * short English description. Every other channel setting uses the inherited base defaults.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

public class QuotationNotificationChannelCreator extends NotificationChannelCreator {

    public QuotationNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        // Changing this id creates a new system channel; any user settings stay with the old id.
        return "icbu_sc_quotation_msg_push";
    }

    @Override
    public String getName() {
        return getContext().getResources().getString(R.string.home_quick_quotation);
    }

    @Override
    public String getDescription() {
        return "Quick Quotation";
    }


}

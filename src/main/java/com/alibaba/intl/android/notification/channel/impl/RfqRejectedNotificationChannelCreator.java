/*
 * Defines the RFQ rejection channel. Its id is fixed, its name comes from a string resource and
 * its description is a short English label. It overrides nothing beyond these three getters, so
 * base defaults apply.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * Rfq Rejected NotificationChannelCreator
 */
public class RfqRejectedNotificationChannelCreator extends NotificationChannelCreator {

    public RfqRejectedNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        return "icbu_sc_rfqReject_push";
    }

    @Override
    public String getName() {
        // The name is resolved through the context each time a channel is built, so it follows the
        // current locale.
        return getContext().getString(R.string.mcms_rfq_name);//title
    }

    @Override
    public String getDescription() {
        return "Rfq reject";
    }


}

/*
 * Defines the general channel under the id "common-push". Its name is a localized string resource
 * and its description a fixed English label. Lights, vibration, badge and maximum importance come
 * from the base defaults.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * 默认的 NotificationChannelCreator
 */
public class CommonNotificationChannelCreator extends NotificationChannelCreator {

    public CommonNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        // The system stores the channel under this id, so changing it creates a separate channel
        // rather than renaming this one.
        return "common-push";
    }

    @Override
    public String getName() {
        return getContext().getResources().getString(R.string.suggestion_other);
    }

    @Override
    public String getDescription() {
        return "Other push";
    }


}

/*
 * Defines a quiet channel for the notification toolbar. It has a fixed id, a localized name and an
 * English description, and it overrides every behaviour default. Lights, vibration and badge are
 * all off, and importance drops from the base maximum to low.
 */
package com.alibaba.intl.android.notification.channel.impl;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.channel.NotificationChannelCreator;
import com.alibaba.intl.android.notification.displayer.NotificationDisplayer;

/**
 * widget notification widget
 */
public class WidgetNotificationChannelCreator extends NotificationChannelCreator {

    public WidgetNotificationChannelCreator(Context context, NotificationDisplayer... creators) {
        super(context, creators);
    }

    @Override
    public String getChannelId() {
        // The system keeps a channel's importance once it exists, so changing the overrides below
        // takes effect only for a channel created under a new id.
        return "NotificationWidget";
    }

    @Override
    public String getName() {
        return getContext().getResources().getString(R.string.notification_setting_widget);
    }

    @Override
    public String getDescription() {
        return "Notification Toolbar";
    }

    @Override
    public boolean isEnableLights() {
        return false;
    }

    @Override
    public boolean isEnableVibration() {
        return false;
    }

    @Override
    public boolean isShowBadge() {
        return false;
    }

    @Override
    public int getImportance() {
        // At low importance the notification is shown without making a sound, which matches the
        // disabled lights, vibration and badge above.
        return NotificationManager.IMPORTANCE_LOW;
    }
}

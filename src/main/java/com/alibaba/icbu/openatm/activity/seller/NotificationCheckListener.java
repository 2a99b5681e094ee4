/*
 * Each change of the check box is written straight to SettingsManager with the new checked state,
 * so no separate save step is needed.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.widget.CompoundButton;

import com.alibaba.icbu.openatm.SettingsManager;

/**
 * The running-notification box of AtmSetActivity: saves the choice at once.
 */
class NotificationCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final AtmSetActivity activity;

    NotificationCheckListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsManager.getInstance().setRunningNotificationEnabled(isChecked);
    }
}

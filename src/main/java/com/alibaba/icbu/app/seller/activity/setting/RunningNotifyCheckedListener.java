package com.alibaba.icbu.app.seller.activity.setting;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.MessageManager;

/**
 * The "chat running" notification switch: kept at once, and the settings change (action "40") is
 * told to the screens that follow it.
 */
class RunningNotifyCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ATMSetActivity activity;

    RunningNotifyCheckedListener(ATMSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MessageManager.getInstance().putBoolean("atmRunningNotify_Tmp", isChecked);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("40"));
    }
}

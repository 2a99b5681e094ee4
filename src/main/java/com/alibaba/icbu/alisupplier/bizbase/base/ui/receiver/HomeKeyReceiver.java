package com.alibaba.icbu.alisupplier.bizbase.base.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

/**
 * Hears the system close its dialogs because the user pressed Home or opened the recent apps,
 * i.e. left the open screen without going back, and logs it.
 */
public class HomeKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            LogUtil.d(TAG, "left by " + reason + " from " + context.getClass().getName());
        }
    }
}

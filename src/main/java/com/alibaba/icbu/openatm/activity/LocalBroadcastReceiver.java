package com.alibaba.icbu.openatm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each local broadcast that an IM screen registered for to the screen's onNotify.
 */
class LocalBroadcastReceiver extends BroadcastReceiver {
    private final AtmBaseActivity activity;

    LocalBroadcastReceiver(AtmBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            activity.onNotify(intent.getAction());
        }
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.widget.CompoundButton;

import com.alibaba.icbu.openatm.AtmLog;

/**
 * The auto-sync box of AtmSetActivity: turns the cloud sync of messages on or off in the IM
 * service on the activity's sync thread (the choice itself is saved in onPause).
 */
class AutoSyncCheckListener implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AtmSetActivity";
    private final AtmSetActivity activity;

    AutoSyncCheckListener(AtmSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        activity.syncThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImEngine.with().getImConversationService().setCloudSyncState(isChecked, new ImCallback() {
                        @Override
                        public void onSuccess(Object result) {
                        }

                        @Override
                        public void onError(Throwable error, String description) {
                            AtmLog.error(TAG, "cloud sync " + isChecked + " failed: " + description);
                        }
                    });
                } catch (RuntimeException e) {
                    AtmLog.error(TAG, "cloud sync " + isChecked + " failed: " + e);
                }
            }
        }, "atm-cloud-sync");
        activity.syncThread.start();
    }
}

package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.widget.CompoundButton;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * The message sync switch: turns the cloud sync of the chat messages on or off for the signed-in
 * account; a failure says so. The page keeps the switch when it pauses.
 */
class AutoSyncCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ATMSetActivity activity;

    AutoSyncCheckedListener(ATMSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ImContextFactory.getInstance().with().getConversationService().setCloudSyncState(isChecked, new ImCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Throwable error, String description) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            DialogHelper.showToast(activity, R.string.error);
                        }
                    }
                });
            }
        });
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Answer of putting the contact on (arg1 1) or off (arg1 0) the blacklist on AtmProfileActivity:
 * when it worked the buttons follow the new state, else the failure is shown.
 */
class BlacklistCallback implements Handler.Callback {
    private final AtmProfileActivity activity;

    BlacklistCallback(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        if (msg.arg2 == 1) {
            activity.isBlacklisted = msg.arg1 == 1;
            if (activity.buttonState == 1) {
                activity.setupMessageButtons();
            } else {
                activity.enableButtons();
            }
        } else {
            DialogUtils.showToast(activity, R.string.common_failed);
            activity.enableButtons();
        }
        return true;
    }
}

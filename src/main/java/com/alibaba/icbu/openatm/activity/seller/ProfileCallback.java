package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of the friend check of AtmProfileActivity: a friend gets the message buttons.
 */
class ProfileCallback implements Handler.Callback {
    private final AtmProfileActivity activity;

    ProfileCallback(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!activity.isFinishing() && msg.arg1 == 1) {
            activity.setupMessageButtons();
        }
        return true;
    }
}

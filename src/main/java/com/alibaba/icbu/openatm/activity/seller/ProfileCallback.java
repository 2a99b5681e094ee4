package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of the friend check of AtmProfileActivity: a friend gets the message buttons, anyone else
 * the add-contact button.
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
        } else if (!activity.isFinishing()) {
            activity.setupFriendButtons(false);
        }
        return true;
    }
}

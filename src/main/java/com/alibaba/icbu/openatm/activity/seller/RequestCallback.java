package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Answer of accepting (arg1 1) or ignoring (arg1 0) a friend request on AtmProfileActivity: an
 * accepted request makes the contact a friend, an ignored one closes the screen, a failure is
 * shown.
 */
class RequestCallback implements Handler.Callback {
    private final AtmProfileActivity activity;

    RequestCallback(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return true;
        }
        if (msg.arg2 != 1) {
            DialogUtils.showToast(activity, R.string.messenger_chatlist_addfail);
            activity.enableButtons();
        } else if (msg.arg1 == 1) {
            activity.onFriendAdded();
        } else {
            activity.finish();
        }
        return true;
    }
}

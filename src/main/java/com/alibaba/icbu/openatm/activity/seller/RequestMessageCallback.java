/*
 * Takes only TYPE_FRIEND_REQUEST messages from the notifier and reloads the request list, unless
 * the screen is closing.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.MessageNotifier;

/**
 * A new friend request reported while AtmSysFrdReqActivity is open loads the list again.
 */
class RequestMessageCallback implements Handler.Callback {
    private final AtmSysFrdReqActivity activity;

    RequestMessageCallback(AtmSysFrdReqActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != MessageNotifier.TYPE_FRIEND_REQUEST) {
            // Returning false leaves other message types to any other handler.
            return false;
        }
        if (!activity.isFinishing()) {
            activity.reload();
        }
        return true;
    }
}

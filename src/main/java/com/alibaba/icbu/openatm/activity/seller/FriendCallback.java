/*
 * Handles the result of an add-contact request. msg.arg1 carries ContactRequestSender's result
 * code and msg.obj optionally carries text, either the question or an error message. Nothing
 * happens once the activity is finishing. Every branch re-enables the activity's buttons except
 * the added branch, which hands over to onFriendAdded.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Answer of the add-contact request of AtmProfileActivity: added makes the contact a friend, a
 * needed verification message or answer opens AtmAddContactValidationActivity (request 10), an
 * error is shown.
 */
class FriendCallback implements Handler.Callback {
    private final AtmProfileActivity activity;

    FriendCallback(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message is still consumed when the activity is finishing.
        if (activity.isFinishing()) {
            return true;
        }
        int code = msg.arg1;
        if (code == ContactRequestSender.CODE_DONE) {
            DialogUtils.showToast(activity, R.string.messenger_chat_contactsadded);
            activity.onFriendAdded();
        } else if (code == ContactRequestSender.CODE_SENT) {
            DialogUtils.showToast(activity, R.string.common_message_sent_successfully);
            activity.enableButtons();
        } else if (code == ContactRequestSender.CODE_NEED_VERIFY || code == ContactRequestSender.CODE_NEED_ANSWER) {
            Intent intent = new Intent(activity, AtmAddContactValidationActivity.class);
            intent.putExtra("targetId", activity.targetId);
            // CODE_NEED_ANSWER maps to validation type 2 and CODE_NEED_VERIFY to type 1.
            intent.putExtra("validationTypeKey", code == ContactRequestSender.CODE_NEED_ANSWER ? 2 : 1);
            // The question is passed on only when the message carries it as a String.
            if (msg.obj instanceof String) {
                intent.putExtra("validQuestion", (String) msg.obj);
            }
            // Request code 10 identifies this validation screen's result when it returns to the
            // profile activity.
            activity.startActivityForResult(intent, 10);
            activity.enableButtons();
        } else {
            // For any other code, the server's text is shown if present; otherwise the generic
            // add-failed message is shown.
            if (msg.obj instanceof String) {
                DialogUtils.showToast(activity, (String) msg.obj);
            } else {
                DialogUtils.showToast(activity, R.string.messenger_chatlist_addfail);
            }
            activity.enableButtons();
        }
        return true;
    }
}

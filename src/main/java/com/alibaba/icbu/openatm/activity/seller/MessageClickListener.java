package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.chat.capture.CaptureHelper;

/**
 * The message button of AtmProfileActivity opens the chat with the contact.
 */
class MessageClickListener implements View.OnClickListener {
    private final AtmProfileActivity activity;

    MessageClickListener(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CaptureHelper.getInstance().openChat(activity, true, activity.targetId, activity.displayName, false);
    }
}

package com.alibaba.icbu.app.seller.atm;

import android.view.View;

/**
 * Tap on "clear messages" of the tribe profile: deletes the messages of the tribe's conversation.
 */
class TribeClearMsgClickListener implements View.OnClickListener {
    private final AtmTribeProfileActivity activity;

    TribeClearMsgClickListener(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.tribeMsgManager.clearTribeMessages(activity, activity.tribe.getTid(), true);
    }
}

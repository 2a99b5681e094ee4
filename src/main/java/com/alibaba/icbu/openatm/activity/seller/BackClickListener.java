package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

/**
 * Back button of the conversation list: leaves the page.
 */
class BackClickListener implements View.OnClickListener {
    private final AtmConversationActivity activity;

    BackClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AtmConversationActivity.exitPage(activity);
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Tap on the user's own head image in the conversation list: opens the user's own profile.
 */
class HeadClickListener implements View.OnClickListener {
    private final AtmConversationActivity activity;

    HeadClickListener(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity page = AtmConversationActivity.activityOf(activity);
        page.startActivity(new Intent(page, AtmProfileSelfActivity.class));
    }
}

package com.alibaba.icbu.app.seller.atm;

import android.content.Intent;
import android.view.View;

/**
 * Tap on the members row of the tribe profile: opens the tribe's member list.
 */
class TribeMembersClickListener implements View.OnClickListener {
    private final AtmTribeProfileActivity activity;

    TribeMembersClickListener(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AtmTribeMembersActivity.class);
        intent.putExtra("_tribe_id", activity.tribe.getTid());
        activity.startActivity(intent);
    }
}

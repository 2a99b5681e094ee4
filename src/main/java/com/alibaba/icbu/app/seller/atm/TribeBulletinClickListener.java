/*
 * Opens AtmTribeBulletinActivity with the whole bulletin of the shown tribe, passed in the
 * "tribe_bulletin" extra.
 */
package com.alibaba.icbu.app.seller.atm;

import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.openatm.activity.seller.AtmTribeBulletinActivity;

/**
 * Tap on the bulletin of the tribe profile: opens the whole bulletin.
 */
class TribeBulletinClickListener implements View.OnClickListener {
    private final AtmTribeProfileActivity activity;

    TribeBulletinClickListener(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, AtmTribeBulletinActivity.class);
        // Reads activity.tribe at tap time, so a bulletin replaced by TribeDataCallback since the
        // screen opened is the one passed.
        intent.putExtra("tribe_bulletin", activity.tribe.getBulletin());
        activity.startActivity(intent);
    }
}

/*
 * Opens AtmAccountSearchActivity from the friends screen on each tap, with an explicit intent and
 * no extras.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.view.View;

/**
 * The add-contact button of AtmFriendsActivity opens the account search.
 */
class AddContactClickListener implements View.OnClickListener {
    private final AtmFriendsActivity activity;

    AddContactClickListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // No result is asked for, and the friends screen stays beneath the search.
        activity.startActivity(new Intent(activity, AtmAccountSearchActivity.class));
    }
}

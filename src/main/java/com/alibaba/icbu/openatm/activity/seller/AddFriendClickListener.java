package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;

/**
 * The add-friend button of AtmProfileActivity sends an add-contact request; its answer reaches
 * FriendCallback.
 */
class AddFriendClickListener implements View.OnClickListener {
    private final AtmProfileActivity activity;

    AddFriendClickListener(AtmProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        new ContactRequestSender(activity).addContact(activity.targetId, activity.friendRequestHandler);
    }
}

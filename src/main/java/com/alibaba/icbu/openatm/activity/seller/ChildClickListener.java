/*
 * Handles a tap on a friend row by looking the friend up through the activity's adapter and
 * opening a chat with that user.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.icbu.openatm.chat.capture.CaptureHelper;
import com.alibaba.icbu.openatm.provider.data.FriendInfo;

/**
 * A tap on a friend of AtmFriendsActivity opens the chat with them.
 */
class ChildClickListener implements ExpandableListView.OnChildClickListener {
    private final AtmFriendsActivity activity;

    ChildClickListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter resolves the row from both positions, so they must be in range for the
        // adapter's current friends data.
        FriendInfo friend = activity.adapter.getChild(groupPosition, childPosition);
        // A friend without a user id cannot be chatted with. Returning false leaves the click
        // unhandled, so the list's default child-click handling still applies.
        if (friend.getUserId() == null) {
            return false;
        }
        CaptureHelper.getInstance().openChat(activity, true, friend.getUserId(), friend.getName(), false);
        return true;
    }
}

/*
 * Handles AtmContext's friends message. Any such message ends the refresh state. Only a success,
 * where arg1 is 1, carrying a list payload replaces the friends of the activity's first group and
 * expands that group. Other messages return false so the Handler's own handling still runs.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.provider.data.FriendInfo;

import java.util.List;

/**
 * Puts the friends that AtmContext.requestFriends answers into the first (the only) group of
 * AtmFriendsActivity and ends its refresh.
 */
class FriendsHandlerCallback implements Handler.Callback {
    private final AtmFriendsActivity activity;

    FriendsHandlerCallback(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (msg.what != AtmContext.MSG_FRIENDS) {
            return false;
        }
        // The refresh state is cleared even on failure, so a later refresh can start.
        activity.refreshing = false;
        if (activity.listView != null) {
            activity.listView.onRefreshComplete();
        }
        // The friends list must already hold its first group; if it is empty, the answer is
        // dropped.
        if (msg.arg1 == 1 && msg.obj instanceof List && !activity.friends.isEmpty()) {
            FriendInfo group = activity.friends.get(0);
            // The group's friends are replaced rather than appended, so a repeated refresh does
            // not duplicate rows.
            group.getFriends().clear();
            group.getFriends().addAll((List<FriendInfo>) msg.obj);
            if (activity.adapter != null) {
                activity.adapter.notifyDataSetChanged();
            }
            if (activity.listView != null) {
                // Group 0 is expanded after every successful load so the new friends are visible.
                activity.listView.expandGroup(0);
            }
        }
        return true;
    }
}

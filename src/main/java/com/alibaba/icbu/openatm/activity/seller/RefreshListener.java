package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.activity.ui.OnRefreshListener;

/**
 * A pull on the friends list of AtmFriendsActivity loads the friends again, unless a load runs.
 */
class RefreshListener implements OnRefreshListener {
    private final AtmFriendsActivity activity;

    RefreshListener(AtmFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.refreshing) {
            return;
        }
        activity.refreshing = true;
        activity.loadFriends();
    }
}

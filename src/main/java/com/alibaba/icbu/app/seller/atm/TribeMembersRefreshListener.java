package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.app.seller.ui.LoadMoreListView;

/**
 * A pull (or startRefresh) on the member list of AtmTribeMembersActivity loads the members again.
 */
class TribeMembersRefreshListener implements LoadMoreListView.OnRefreshListener {
    private final AtmTribeMembersActivity activity;

    TribeMembersRefreshListener(AtmTribeMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (activity.fetching || activity.tribeDataManager == null) {
            return;
        }
        activity.fetching = true;
        activity.tribeDataManager.loadTribeMembers(activity.tribeId);
    }
}

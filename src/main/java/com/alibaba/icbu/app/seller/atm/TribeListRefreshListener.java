package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.app.seller.ui.LoadMoreListView;

/**
 * Pull to refresh of the tribe list: loads the tribes again.
 */
class TribeListRefreshListener implements LoadMoreListView.OnRefreshListener {
    private final AtmTribeActivity activity;

    TribeListRefreshListener(AtmTribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.tribeDataManager.loadTribes();
    }
}

package com.alibaba.icbu.openatm.activity.ui;

/**
 * Called by LoadMoreExpandListView when a pull starts a refresh.
 */
public interface OnRefreshListener {
    void onRefresh();
}

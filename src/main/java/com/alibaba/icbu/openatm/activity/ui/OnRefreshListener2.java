package com.alibaba.icbu.openatm.activity.ui;

/**
 * Called by LoadMoreListView when a pull or startRefresh starts a refresh.
 */
public interface OnRefreshListener2 {
    void onRefresh();
}

package com.alibaba.icbu.openatm.activity.ui;

/**
 * Called by LoadMoreExpandListView when its footer starts loading more rows.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}

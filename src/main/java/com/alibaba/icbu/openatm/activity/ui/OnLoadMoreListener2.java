package com.alibaba.icbu.openatm.activity.ui;

/**
 * Called by LoadMoreListView when its footer starts loading more rows.
 */
public interface OnLoadMoreListener2 {
    void onLoadMore();
}

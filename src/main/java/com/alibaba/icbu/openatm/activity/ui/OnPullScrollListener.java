package com.alibaba.icbu.openatm.activity.ui;

/**
 * A scroll listener of LoadMoreExpandListView that is also told each time the pull header or
 * footer moves.
 */
public interface OnPullScrollListener {
    void onPullScrolling(LoadMoreExpandListView view);
}

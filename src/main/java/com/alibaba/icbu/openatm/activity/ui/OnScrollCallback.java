package com.alibaba.icbu.openatm.activity.ui;

/**
 * A scroll listener of LoadMoreListView that is also told each time the pull header or footer
 * moves.
 */
public interface OnScrollCallback {
    void onScrollChanged(LoadMoreListView view);
}

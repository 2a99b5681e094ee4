package com.alibaba.icbu.openatm.activity.ui;

import android.view.ViewTreeObserver;

/**
 * Once the header of a LoadMoreListView is laid out, its content height becomes the distance a
 * pull must pass to refresh.
 */
class HeaderLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    private final LoadMoreListView list;

    HeaderLayoutListener2(LoadMoreListView list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.pullRefreshDistance = list.headerContent.getHeight();
        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

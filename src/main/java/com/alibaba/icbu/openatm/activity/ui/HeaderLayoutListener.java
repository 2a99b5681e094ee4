package com.alibaba.icbu.openatm.activity.ui;

import android.view.ViewTreeObserver;

/**
 * Once the header of a LoadMoreExpandListView is laid out, its content height becomes the
 * distance a pull must pass to refresh.
 */
class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final LoadMoreExpandListView list;

    HeaderLayoutListener(LoadMoreExpandListView list) {
        this.list = list;
    }

    @Override
    public void onGlobalLayout() {
        list.refreshHeight = list.headerContent.getHeight();
        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

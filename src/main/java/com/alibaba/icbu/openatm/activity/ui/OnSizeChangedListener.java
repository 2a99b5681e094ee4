package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by LoadMoreListView when its size changes.
 */
public interface OnSizeChangedListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);
}

package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by PageControlView which page its scroller went to.
 */
public interface ScrollToScreenCallback {
    void onScrollToScreen(int screen);
}

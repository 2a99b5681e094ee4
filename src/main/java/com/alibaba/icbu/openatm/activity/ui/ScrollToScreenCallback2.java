package com.alibaba.icbu.openatm.activity.ui;

/**
 * Told by CycViewScroller which screen (0 .. childCount-1) a snap goes to.
 */
public interface ScrollToScreenCallback2 {
    void onScrollToScreen(int screen);
}

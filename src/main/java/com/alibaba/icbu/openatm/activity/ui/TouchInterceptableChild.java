package com.alibaba.icbu.openatm.activity.ui;

/**
 * A screen of CycViewScroller that says whether the scroller may take its horizontal drags.
 */
public interface TouchInterceptableChild {
    boolean isInterceptable();
}

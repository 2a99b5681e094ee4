package com.alibaba.icbu.app.seller.atm.ui;

/**
 * Told by CycViewScroller which screen (0 .. childCount-1) a snap goes to.
 */
public interface ScrollToScreenCallback {
	void onScrollToScreen(int screen);
}

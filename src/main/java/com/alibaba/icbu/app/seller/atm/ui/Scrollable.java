package com.alibaba.icbu.app.seller.atm.ui;

/**
 * A screen of CycViewScroller that says whether it scrolls sideways itself, so the scroller leaves
 * such drags to it.
 */
public interface Scrollable {
	boolean canScrollHorizontally();
}

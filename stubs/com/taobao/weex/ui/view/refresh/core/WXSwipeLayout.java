/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.view.refresh.core;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Layout around a list or scroller that tracks whether a pull-to-refresh is running.
 */
public class WXSwipeLayout extends FrameLayout {
    private boolean mRefreshing;

    public WXSwipeLayout(Context context) {
        super(context);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public void finishPullRefresh() {
        mRefreshing = false;
    }
}

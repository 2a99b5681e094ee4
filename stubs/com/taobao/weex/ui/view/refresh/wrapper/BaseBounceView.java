/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.view.refresh.wrapper;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;

/**
 * Host view of a list or scroller: a swipe layout that holds the inner scrolling view.
 */
public abstract class BaseBounceView<T extends View> extends FrameLayout {
    private final WXSwipeLayout mSwipeLayout;
    private T mInnerView;

    public BaseBounceView(Context context) {
        super(context);
        mSwipeLayout = new WXSwipeLayout(context);
        addView(mSwipeLayout);
    }

    /**
     * Makes the inner scrolling view; it is put into the swipe layout.
     */
    public abstract T setInnerView(Context context);

    public T getInnerView() {
        if (mInnerView == null) {
            mInnerView = setInnerView(getContext());
            if (mInnerView != null) {
                mSwipeLayout.addView(mInnerView);
            }
        }
        return mInnerView;
    }

    public WXSwipeLayout getSwipeLayout() {
        return mSwipeLayout;
    }

    public void finishPullRefresh() {
        mSwipeLayout.finishPullRefresh();
    }

    public void onRefreshingComplete() {
        mSwipeLayout.setRefreshing(false);
    }
}

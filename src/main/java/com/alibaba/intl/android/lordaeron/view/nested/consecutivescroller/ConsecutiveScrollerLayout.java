/*
 * Scrolls the whole vertical column through the view's own scroll offset. onInterceptTouchEvent
 * takes over a gesture once a move passes the touch slop and there is room to scroll, and
 * onTouchEvent then turns each finger move into scrollBy. scrollTo clamps every offset to between
 * 0 and getScrollRange, and each change of offset is passed to the registered listeners.
 */
package com.alibaba.intl.android.lordaeron.view.nested.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical layout whose children scroll as one column: a vertical drag moves the whole column
 * within its content height, and scroll listeners hear each change of position.
 */
public class ConsecutiveScrollerLayout extends LinearLayout {

    public interface OnScrollChangeListener {
        void onScrollChange(View scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private final List<OnScrollChangeListener> mScrollChangeListeners = new ArrayList<>();
    /**
     * Distance in pixels a finger must move before a gesture counts as a drag.
     */
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public ConsecutiveScrollerLayout(Context context) {
        this(context, null);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        if (listener != null && !mScrollChangeListeners.contains(listener)) {
            mScrollChangeListeners.add(listener);
        }
    }

    public void removeOnVerticalScrollChangeListener(OnScrollChangeListener listener) {
        mScrollChangeListeners.remove(listener);
    }

    /**
     * How far the column can scroll: the children's height beyond the layout's own.
     */
    private int getScrollRange() {
        // Vertical padding and margins count toward the content and GONE children take no space;
        // e.g. no padding, children 600 and 900 tall without margins in a 1000-tall layout give a
        // range of 500.
        int contentHeight = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                contentHeight += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        // A column no taller than the layout gives 0, which pins scrollTo at the top and stops
        // drags from being intercepted.
        return Math.max(0, contentHeight - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy goes through scrollTo, so drags and direct calls both stay in range; with range
        // 500, scrollTo(0, 700) lands at 500 and scrollTo(0, -20) at 0.
        super.scrollTo(x, Math.max(0, Math.min(y, getScrollRange())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates a copy so a listener can remove itself during the callback.
        for (OnScrollChangeListener listener : new ArrayList<>(mScrollChangeListeners)) {
            listener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag starts once per gesture, and mLastY resets to the current point so the
                // first scroll does not jump by the slop distance.
                if (!mDragging && Math.abs(ev.getY() - mLastY) > mTouchSlop && getScrollRange() > 0) {
                    mDragging = true;
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Taking the down keeps the following moves coming here when no child consumed the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // A finger moving up gives a positive delta and scrolls the content up; last 300
                // and now 280 scroll by 20.
                scrollBy(0, (int) (mLastY - y));
                mLastY = y;
                return true;
            default:
                mDragging = false;
                return true;
        }
    }
}

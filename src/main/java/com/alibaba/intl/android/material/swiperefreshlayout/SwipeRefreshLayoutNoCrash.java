package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that survives the touch errors some child views cause (for example a
 * pointer index that is no longer valid): the event is dropped and logged instead of crashing.
 */
public class SwipeRefreshLayoutNoCrash extends SwipeRefreshLayout {

    private static final String TAG = "SwipeRefreshLayoutNoCrash";

    public SwipeRefreshLayoutNoCrash(Context context) {
        super(context);
    }

    public SwipeRefreshLayoutNoCrash(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "touch event dropped", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "touch event dropped", e);
            return false;
        }
    }
}

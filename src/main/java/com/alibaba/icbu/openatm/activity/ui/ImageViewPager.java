/*
 * Wraps a ViewPager so it takes over a gesture only once its own onTouchEvent has seen a move,
 * which leaves earlier events to the child views. dispatchTouchEvent always claims the event and
 * hands it to onTouchEvent when no child consumed it. The first such move is rewritten as a down
 * so the pager starts its drag from there. IllegalArgumentException thrown by the pager's own
 * handling is caught, and the event then reports its default result.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager {
    private boolean dragStarted = false;

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!super.dispatchTouchEvent(event))
            onTouchEvent(event);

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // Each new gesture starts unclaimed, so the pager does not intercept until a move reaches
        // onTouchEvent.
        if (action == MotionEvent.ACTION_DOWN)
            dragStarted = false;

        boolean result = false;
        if (dragStarted) {
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        boolean result = true;

        if (!dragStarted && (action == MotionEvent.ACTION_MOVE)) {
            dragStarted = true;
            // The event object is changed in place so the pager treats this move as the start of
            // its drag.
            event.setAction(MotionEvent.ACTION_DOWN);
        }

        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // keep the default result
        }

        return result;
    }
}

package com.alibaba.icbu.app.seller.activity.imagepreview;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager
{
    /**
     * Cleared on every ACTION_DOWN and set once the pager takes over a drag.
     */
    private boolean intercept = false;
    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewPager(Context context) {
        super(context);
        
    }

    /**
     * Children get the events first; a new gesture resets interception until
     * the pager itself starts handling a move.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            intercept = false;
        }
        // Until a move reaches the pager unhandled, touches are never taken from the child, so the
        // image view gets its gestures first.
        return intercept ? super.onInterceptTouchEvent(event) : false;
    }

    /**
     * On the first move not consumed by a child, turns it into a down event so
     * the pager starts its own drag from here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (!intercept) {
            if (action == MotionEvent.ACTION_MOVE) {
                intercept = true;
                // The action is rewritten to ACTION_DOWN so ViewPager starts its drag at this
                // move's position.
                event.setAction(MotionEvent.ACTION_DOWN);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When no child handles the event, it goes to the pager's own onTouchEvent. Returning true
        // keeps the rest of the gesture coming here.
        if (!super.dispatchTouchEvent(event)) {
            onTouchEvent(event);
        }
        return true;
    }
}

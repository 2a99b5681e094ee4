/*
 * Tracks each touch stream to decide whether the refresh layout or a child owns the gesture. The
 * down event records the start point. Each move then compares how far the finger went on each
 * axis. The first mostly sideways move sets a flag, so later moves of that stream skip the
 * parent's interception until up or cancel clears it.
 */
package com.alibaba.intl.android.material.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that leaves horizontal drags to its children (a sideways list inside it):
 * once a drag moves further sideways than down, the layout stops intercepting it.
 */
public class SwipeRefreshLayoutFixConflict extends SwipeRefreshLayout {

    /**
     * Scaled for the screen density; a sideways move must go past it before it counts as a drag,
     * so a tap's small jitter is not taken as one.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontalDrag;

    public SwipeRefreshLayoutFixConflict(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutFixConflict(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Cleared on each down, so a flag left over from the last gesture can't hand the
                // new one to the child.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a slop of 8: dx 12 and dy 5 goes to the child; dx 12 and dy 20, or
                // dx 6 and dy 0, still go to the parent.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

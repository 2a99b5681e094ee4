/*
 * Turns MotionEvents into drag callbacks. onTouchEvent computes the focus as the mean of all
 * pointer positions, and the listener reads getFocusDelta to learn how far the focus moved from
 * the last accepted point. A drag starts on ACTION_DOWN, or on the first MOVE when no drag has
 * started, and ends on UP or CANCEL. The baseline resets whenever a pointer is added or lifted, so
 * the jump in the mean isn't reported as movement.
 */
package com.taobao.android.diva.common.gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the focus point (the mean of all pointers) of a drag and reports how far it moved
 * since the previous event.
 */
public class MoveGestureDetector {

    private final Context mContext;
    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();
    /**
     * Baseline focus for the next delta. It is null between gestures, which lets a MOVE with no
     * prior DOWN start a gesture.
     */
    private PointF mLastFocus;
    /**
     * Whether onMoveBegin accepted the gesture. When false, moves are still measured, but onMove
     * and onMoveEnd are not called.
     */
    private boolean mInProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Returns the live PointF, which the next event overwrites; copy it to keep a value.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        PointF focus = determineFocalPoint(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastFocus = focus;
                mFocusDelta.set(0f, 0f);
                mInProgress = mListener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The focus jumps when a pointer comes or goes: start measuring from the new one.
                mLastFocus = determineFocalPoint(event, action == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex() : -1);
                mFocusDelta.set(0f, 0f);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mLastFocus == null) {
                    mLastFocus = focus;
                    mInProgress = mListener.onMoveBegin(this);
                }
                mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                // The baseline advances only when onMove returns true. A listener that returns
                // false gets deltas that keep growing from the same point: moves of 3px and then
                // 4px give 3 and then 7.
                if (mInProgress && mListener.onMove(this)) {
                    mLastFocus = focus;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mListener.onMoveEnd(this);
                }
                mInProgress = false;
                mLastFocus = null;
                mFocusDelta.set(0f, 0f);
                return true;
            default:
                return false;
        }
    }

    private static PointF determineFocalPoint(MotionEvent event) {
        return determineFocalPoint(event, -1);
    }

    /**
     * Pointers at (0,0) and (10,20) give (5,10). With skipIndex 1, as on ACTION_POINTER_UP for the
     * second pointer, the lifted pointer is left out, giving (0,0).
     */
    private static PointF determineFocalPoint(MotionEvent event, int skipIndex) {
        int count = event.getPointerCount();
        float x = 0f;
        float y = 0f;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i == skipIndex) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            used++;
        }
        // Reached when the only pointer is skipped; falls back to the primary pointer's position
        // instead of dividing by zero.
        if (used == 0) {
            return new PointF(event.getX(), event.getY());
        }
        return new PointF(x / used, y / used);
    }

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
        boolean onMoveBegin(MoveGestureDetector detector);
        void onMoveEnd(MoveGestureDetector detector);
    }
}

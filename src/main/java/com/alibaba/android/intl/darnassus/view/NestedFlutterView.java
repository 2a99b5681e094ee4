/*
 * A FlutterView that acts as a nested-scrolling child, so an enclosing scrolling parent can react
 * to gestures made inside the Flutter view. onTouchEvent tracks raw screen coordinates: DOWN
 * starts a vertical nested scroll, MOVE sends each delta as a pre-scroll, UP computes the
 * velocity, sends a pre-fling and stops, and CANCEL just stops. The nested-scroll calls are
 * delegated to a shared NestedScrollingChildHelper. Every event is still passed on to FlutterView
 * afterwards, and what the parent reports as consumed is discarded, so Flutter always receives the
 * full gesture.
 */
package com.alibaba.android.intl.darnassus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

public class NestedFlutterView extends FlutterView implements NestedScrollingChild2 {
    /**
     * Last raw screen position, rounded to whole pixels, used to compute per-move deltas.
     */
    private int xLast;
    private int yLast;

    /**
     * First pointer id captured on DOWN; velocity on UP is read for this pointer only.
     */
    private int mPointerId;
    /**
     * Lives for one gesture: created on first event, recycled and cleared on UP or CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    private NestedScrollingChildHelper mScrollingChildHelper;
    /**
     * Upper bound passed to computeCurrentVelocity so fling speeds are capped at the system
     * maximum.
     */
    private int mMaxVelocity;

    /**
     * Created on first use, so init() and every delegating override share the same helper
     * instance.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (mScrollingChildHelper == null) {
            mScrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return mScrollingChildHelper;
    }

    public NestedFlutterView(Context context) {
        super(context);
        init();
    }

    public NestedFlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedFlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs, nativeView);
        init();
    }

    private void init() {
        getScrollingChildHelper().setNestedScrollingEnabled(true);
        mMaxVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        // getAction() includes pointer-index bits, so secondary-pointer down/up events fall into
        // default and are ignored here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
                // coordinates; for example, 10.6 becomes 11.
                xLast = (int) (event.getRawX() + 0.5f);
                yLast = (int) (event.getRawY() + 0.5f);
                // startNestedScroll
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                mPointerId = event.getPointerId(0);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int x = (int) (event.getRawX() + 0.5f);
                int y = (int) (event.getRawY() + 0.5f);
                // Delta is previous minus current, so a finger moving up gives a positive dy; for
                // example, y going from 500 to 480 gives dy = 20.
                int dx = xLast - x;
                int dy = yLast - y;
                xLast = x;
                yLast = y;

                // dispatchNestedPreScroll
                dispatchNestedPreScroll(dx, dy, new int[2], new int[2], ViewCompat.TYPE_TOUCH);
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Units of 1000 give pixels per second.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                // dispatchNestedPreFling
                dispatchNestedPreFling(-mVelocityTracker.getXVelocity(mPointerId), -mVelocityTracker.getYVelocity(mPointerId));
                // stopNestedScroll
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                // Returned to the pool, so the next gesture starts with a fresh tracker and no old samples.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
                // Cancel ends the nested scroll without sending any fling.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
            }
            break;
            default:
                break;
        }
        // Runs for every action, so Flutter handles the gesture regardless of what the nested
        // parent did.
        return super.onTouchEvent(event);
    }


    // Implement NestedScrollingChild

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow, int type) {
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        getScrollingChildHelper().stopNestedScroll(type);
    }

}

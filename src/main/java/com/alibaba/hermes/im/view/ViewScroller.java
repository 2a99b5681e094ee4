/*
 * Lays its children side by side, each one the scroller's width, and shows one of them through the
 * horizontal scroll offset: screen i is in view at scrollX = i * width. It intercepts touches once
 * a horizontal move passes the touch slop, then follows the finger within the screen range. On
 * release, a fling moves at most one screen and a slow release settles on the nearest screen. The
 * Scroller animates the settling through computeScroll. mCurrentScreen is updated and the callback
 * fires when settling starts, not when the animation ends.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A row of full-width pages (screens) that the user swipes between; a swipe always settles on
 * one whole screen. A callback hears which screen is shown.
 */
public class ViewScroller extends ViewGroup {

    /** Told the index of the screen the scroller settles on. */
    public interface ScrollToScreenCallback {
        void callback(int screenIndex);
    }

    /**
     * In pixels per second, because the velocity is computed with a unit of 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private float mLastMotionX;
    private float mDownX;
    private boolean mDragging;
    private int mCurrentScreen;
    private ScrollToScreenCallback mScrollToScreenCallback;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
        mScrollToScreenCallback = callback;
    }

    public int getCurrentScreenIndex() {
        return mCurrentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = 0;
        // Every child is forced to exactly the scroller's width. Its height uses the parent's
        // spec, and the scroller's own height is the tallest child's.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, childWidthSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i starts at i * width, so a scroll offset of i * width shows exactly that
            // child.
            int left = i * width;
            child.layout(left, 0, left + width, child.getMeasuredHeight());
        }
        // After a size change, the offset is realigned to the current screen at the new width.
        if (changed) {
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    /** Shows the screen at once; an index out of range is brought into range. */
    public void scrollToScreen(int screenIndex) {
        int index = clampScreen(screenIndex);
        // The running animation is stopped, or computeScroll would move the view away again after
        // the jump.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mCurrentScreen = index;
        scrollTo(index * getWidth(), 0);
        // The callback fires even when the index has not changed.
        notifyScreen();
    }

    private void snapToScreen(int screenIndex) {
        int index = clampScreen(screenIndex);
        mCurrentScreen = index;
        int delta = index * getWidth() - getScrollX();
        // The duration is twice the distance in pixels, capped at 400 ms. For example, 150 px
        // takes 300 ms and 1080 px takes 400 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 400));
        invalidate();
        notifyScreen();
    }

    private int clampScreen(int screenIndex) {
        // With no children, the upper bound is -1 and Math.max turns the result into 0.
        return Math.max(0, Math.min(screenIndex, getChildCount() - 1));
    }

    private void notifyScreen() {
        if (mScrollToScreenCallback != null) {
            mScrollToScreenCallback.callback(mCurrentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScroll is called during drawing. Each step posts another redraw until the
        // Scroller reports that it has finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A touch that lands while the view is still settling starts a drag at once,
                // taking the gesture from the children.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured from the down point. mLastMotionX is reset here so that the
                // first drag step does not jump by the slop distance.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastMotionX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the children (they receive ACTION_CANCEL), and the
        // later events come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event of a gesture and recycled on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta and scrolls toward later screens.
                // The target is clamped to 0..(childCount-1)*width.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, so the previous screen is
                // shown. The checks keep the index in range before snapToScreen clamps it again.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    snapToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    // Math.max(1, ...) avoids dividing by zero before the first layout.
                    int width = Math.max(1, getWidth());
                    // This rounds to the nearest screen. With a width of 1000, scrollX 1400 gives
                    // 1900/1000 = 1 and scrollX 1600 gives 2.
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
            default:
                break;
        }
        // Every event is consumed so that the rest of the gesture keeps arriving here.
        return true;
    }
}

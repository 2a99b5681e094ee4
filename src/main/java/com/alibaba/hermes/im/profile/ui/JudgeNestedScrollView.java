/*
 * NestedScrollView that scrolls itself by each nested pre-scroll from a child. It consumes the
 * child's vertical distance until its own tracked offset reaches mScrollHeight. currentHeight
 * holds that offset, kept between 0 and mScrollHeight, and decides when consumed[1] is set. Flings
 * are clamped to the system velocity range and run on this view, and setScrollingEnabled can turn
 * touch handling off.
 */
package com.alibaba.hermes.im.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Upper bound for currentHeight. It is 1000 until setScrollHeight changes it.
     */
    private int mScrollHeight = 1000;
    private int currentHeight = 0;

    private int mTouchSlop = 64;
    private int mMinFlingVelocity;                 // 惯性最小速度
    private int mMaxFlingVelocity;                 // 惯性最大速度
    private boolean mScrollable = true;

    /**
     * Replaces the default touch slop and reads the fling velocity limits, all scaled for the
     * display.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // This view scrolls by dy before it decides whether to consume the child's share.
        super.scrollBy(0,dy);
        // Example with mScrollHeight 1000: at 990, a dy of 30 is consumed in full and
        // currentHeight clamps to 1000, and a further positive dy is then not consumed. At 20, a
        // dy of -50 takes currentHeight below zero, so it resets to 0 and consumed stays unset.
        if (dy > 0) {
            if(currentHeight < mScrollHeight){
                consumed[1] = dy;
                currentHeight += dy;
                if(currentHeight > mScrollHeight){
                    currentHeight = mScrollHeight;
                }
            }
        } else {
           currentHeight += dy;
           if(currentHeight < 0){
               currentHeight = 0;
           } else {
               consumed[1] = dy;
           }
        }
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Velocities above the maximum are clamped to plus or minus mMaxFlingVelocity, and those
        // below the minimum become 0. For example, with a maximum of 8000, a velocity of -9500
        // flings at -8000.
        float velocity = velocityY;
        if (Math.abs(velocity) > mMaxFlingVelocity) {
            velocity = Math.max(-mMaxFlingVelocity, Math.min(velocity, mMaxFlingVelocity));
        } else if (Math.abs(velocity) < mMinFlingVelocity) {
            velocity = 0;
        }
        super.fling((int) velocity);
        return super.onNestedPreFling(target, velocityX, velocityY);

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        super.onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return super.onStartNestedScroll(child, target, axes, type);
    }

    public JudgeNestedScrollView(@NonNull Context context) {
        super(context);
        init();
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JudgeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    public void setScrollHeight(int height) {
        this.mScrollHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, touches are never intercepted from children.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * 是否允许滚动
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if we're not scrollable
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on ACTION_DOWN while disabled means this view does not claim the
            // gesture. Events after the down still get the default handling.
            return mScrollable && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
}

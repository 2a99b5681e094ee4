package com.alibaba.intl.android.material.nestedscroll.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The outer list of a page whose last item holds an inner scrolling list. The outer list scrolls
 * until it reaches its end; from there the inner list, a nested-scrolling child, takes the rest of
 * the gesture through the platform's nested scrolling. isAccepted tells whether this list still
 * takes a scroll in a direction. The super* methods give subclasses the plain list behaviour.
 */
public class ParentRecyclerView extends RecyclerView {

    public ParentRecyclerView(Context context) {
        super(context);
        init();
    }

    public ParentRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParentRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ChildRecyclerView mNestedScrollChild;

    private void init() {
        setNestedScrollingEnabled(true);
    }

    /**
     * The inner list that takes the gesture once this list has reached its end.
     */
    public void setNestedScrollChild(ChildRecyclerView child) {
        mNestedScrollChild = child;
    }

    public ChildRecyclerView getNestedScrollChild() {
        return mNestedScrollChild;
    }

    /**
     * Whether this list can still scroll in the direction (negative: up, positive: down).
     */
    public boolean isAccepted(int direction) {
        return canScrollVertically(direction);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    public boolean superFling(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    public boolean superOnInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    public boolean superOnTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }
}

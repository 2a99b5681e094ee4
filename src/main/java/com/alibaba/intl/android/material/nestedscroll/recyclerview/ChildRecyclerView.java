package com.alibaba.intl.android.material.nestedscroll.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The inner list of a {@link ParentRecyclerView}: a nested-scrolling child that takes the gesture
 * once the outer list has reached its end, and hands a fling back to the outer list when it is
 * already at its own top.
 */
public class ChildRecyclerView extends AbstractRecyclerView {

    private ParentRecyclerView mNestedScrollParent;

    public ChildRecyclerView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public ChildRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    public ChildRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    public void setNestedScrollParent(ParentRecyclerView parent) {
        mNestedScrollParent = parent;
    }

    public ParentRecyclerView getNestedScrollParent() {
        return mNestedScrollParent;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        ParentRecyclerView parent = mNestedScrollParent;
        if (parent != null && velocityY < 0 && !canScrollVertically(-1)) {
            return parent.superFling(velocityX, velocityY);
        }
        return super.fling(velocityX, velocityY);
    }
}

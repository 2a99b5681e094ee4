package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout that tells its listener the direction of the pull. The pull from the
 * top is the one this layout takes; BOTTOM stands for a pull at the end of the list.
 */
public class QnSwipeRefreshLayout extends SwipeRefreshLayout {

    public enum Direction {
        TOP, BOTTOM, BOTH
    }

    public interface OnRefreshListener {
        void onRefresh(Direction direction);
    }

    private Direction mDirection = Direction.TOP;

    public QnSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public QnSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Direction direction) {
        mDirection = direction != null ? direction : Direction.TOP;
        setEnabled(mDirection != Direction.BOTTOM);
    }

    public Direction getDirection() {
        return mDirection;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(Direction.TOP);
            }
        });
    }
}

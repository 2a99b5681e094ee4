/*
 * Reports when a vertical scroll ends against the list's top or bottom. onScrolled reads the
 * scroll direction, then asks canScrollVertically whether more movement that way is possible, and
 * fires the matching callback if not.
 */
package com.alibaba.intl.android.material.nestedscroll.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that tells a listener when a scroll brings it to its top or its bottom edge.
 */
public abstract class AbstractRecyclerView extends RecyclerView {

    public interface OnReachedEdgeListener {
        void onReachedTopEdge();

        void onReachedBottomEdge();
    }

    private OnReachedEdgeListener mOnReachedEdgeListener;

    public AbstractRecyclerView(Context context) {
        super(context);
    }

    public AbstractRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnReachedEdgeListener(OnReachedEdgeListener listener) {
        mOnReachedEdgeListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        OnReachedEdgeListener listener = mOnReachedEdgeListener;
        // Horizontal-only scrolls (dy of 0) and an unset listener stop here.
        if (listener == null || dy == 0) {
            return;
        }
        // The sign of dy picks the edge: dy of -5 means an upward scroll, so only the top is
        // tested; canScrollVertically(-1) being false means no room is left above.
        if (dy < 0 && !canScrollVertically(-1)) {
            listener.onReachedTopEdge();
        } else if (dy > 0 && !canScrollVertically(1)) {
            listener.onReachedBottomEdge();
        }
    }
}

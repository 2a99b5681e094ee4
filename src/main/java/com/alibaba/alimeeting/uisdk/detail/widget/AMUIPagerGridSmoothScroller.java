package com.alibaba.alimeeting.uisdk.detail.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Smooth scroller of the pager grid: once the target item is laid out, it scrolls by the distance
 * from the current offset to the origin of that item's page, slowing down towards the end.
 */
public class AMUIPagerGridSmoothScroller extends LinearSmoothScroller {

    private final RecyclerView mRecyclerView;

    public AMUIPagerGridSmoothScroller(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        mRecyclerView = recyclerView;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof AMUIPagerGridLayoutManager) {
            int position = mRecyclerView.getChildAdapterPosition(targetView);
            int[] snap = ((AMUIPagerGridLayoutManager) manager).getSnapOffset(position, null);
            int dx = snap[0];
            int dy = snap[1];
            int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
            if (time > 0) {
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        }
    }
}

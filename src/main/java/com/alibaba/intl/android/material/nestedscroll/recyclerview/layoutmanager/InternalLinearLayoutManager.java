package com.alibaba.intl.android.material.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout of a ParentRecyclerView. It knows its list and scrolls vertically only while that
 * list is enabled.
 */
public class InternalLinearLayoutManager extends LinearLayoutManager {

    private RecyclerView recyclerView;

    public InternalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean canScrollVertically() {
        return super.canScrollVertically() && (recyclerView == null || recyclerView.isEnabled());
    }
}

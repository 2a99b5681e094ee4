/*
 * Spaces the cells of a grid evenly for RecyclerView. Each cell's left and right insets are shares
 * of the gap chosen by its column, so the insets of two neighbouring cells add up to one gap. Rows
 * above the first data row (the headerCount first adapter positions) get no inset.
 */
package com.alibaba.intl.android.material.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid. The first headerCount rows (list headers) get none;
 * with includeEdge the outer border gets the gap too.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpace;
    private final int mHeaderCount;
    private final boolean mIncludeEdge;

    public ItemOffsetDecoration(int spanCount, int space, int headerCount, boolean includeEdge) {
        // The span count is clamped to at least 1, so the modulo and divisions below never divide
        // by zero.
        this.mSpanCount = Math.max(1, spanCount);
        this.mSpace = space;
        this.mHeaderCount = headerCount;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Header positions, and a view with no adapter position (-1), come out negative and get no
        // offsets.
        int position = parent.getChildAdapterPosition(view) - mHeaderCount;
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With span 3 and space 30, the insets (left/right) for columns 0, 1 and 2 are 30/10,
            // 20/20 and 10/30. Neighbours sum to 30, and both outer edges get the full gap.
            outRect.left = mSpace - column * mSpace / mSpanCount;
            outRect.right = (column + 1) * mSpace / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpace;
            }
            outRect.bottom = mSpace;
        } else {
            // With span 3 and space 30 and no edges, the insets (left/right) are 0/20, 10/10 and
            // 20/0. Every cell loses 20 in total, so all cells stay the same width.
            outRect.left = column * mSpace / mSpanCount;
            outRect.right = mSpace - (column + 1) * mSpace / mSpanCount;
            // Only rows after the first get a top gap here, so the grid has no gap above its first
            // row.
            if (position >= mSpanCount) {
                outRect.top = mSpace;
            }
        }
    }
}

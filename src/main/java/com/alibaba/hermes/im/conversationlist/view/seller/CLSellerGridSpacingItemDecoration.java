/*
 * Works out each cell's insets from its adapter position and its column in the row. The integer
 * formulas split the spacing between a cell's left and right insets, so every gap between cells
 * equals the spacing and every column loses the same width.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid with a fixed number of columns; with includeEdge the
 * outer edges get the same gap.
 */
public class CLSellerGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public CLSellerGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        // A span count below 1 becomes 1, so the modulo and division below never see zero.
        mSpanCount = Math.max(spanCount, 1);
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With 3 columns and 12 px, the left insets are 12, 8, 4 and the right insets 4, 8,
            // 12. Each gap between cells is 12, and each cell loses 16 px.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            // Only the first row gets a top gap; every row gets a bottom gap, so rows are spaced
            // evenly and the grid gets outer gaps at top and bottom.
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // Without edges the same 3 × 12 case gives left 0, 4, 8 and right 8, 4, 0: no outer
            // gaps, gaps of 12 between cells, and each cell loses 8 px.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Every row but the first gets a top gap, which sets the space between rows.
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}

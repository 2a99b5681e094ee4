/*
 * Leaves a gap to the left of every item except the first and paints the divider in it.
 * getItemOffsets reserves the divider's intrinsic width, and onDraw fills that same gap just left
 * of each child. A null divider turns off both the gap and the drawing.
 */
package com.taobao.taopai.business.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider drawable between the items of a horizontal list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SimpleDividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, and neither does a view whose adapter position is NO_POSITION
        // (-1).
        if (divider != null && parent.getChildAdapterPosition(view) > 0) {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            int right = child.getLeft();
            // The divider ends at the child's left edge: a child at left 100 with a divider 2 wide
            // gets it from 98 to 100, over the child's full height.
            int left = right - divider.getIntrinsicWidth();
            divider.setBounds(left, child.getTop(), right, child.getBottom());
            divider.draw(c);
        }
    }
}

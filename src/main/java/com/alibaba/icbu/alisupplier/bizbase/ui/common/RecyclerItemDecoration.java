/*
 * Draws a line along the bottom edge of each visible RecyclerView child, on top of the items, from
 * marginLeft to the child's right edge. The last visible child can be given a line from x = 0, as
 * can one chosen child index set through setFullDividerIndex. Indices count visible children, not
 * adapter positions, so the chosen line moves as the list scrolls.
 */
package com.alibaba.icbu.alisupplier.bizbase.ui.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private int marginLeft;
    private boolean mLastFull;

    public RecyclerItemDecoration(int leftMargin, int color, boolean lastFull) {
        this.marginLeft = leftMargin;
        this.mLastFull = lastFull;
        paint = new Paint();
        paint.setColor(color);
    }

    private int fullDividerIndex = -1;

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            // Applies to whichever child is last on screen, not only the last adapter item.
            if (i == childCount - 1 && mLastFull) {
                c.drawLine(0, view.getBottom(), view.getRight(), view.getBottom() + 1, paint);
            } else {
                int left = marginLeft;
                // Index 0 can never be full width, and the default -1 turns this off.
                if (i == fullDividerIndex && fullDividerIndex > 0) {
                    left = 0;
                }
                // draw the dividing line
                c.drawLine(left, view.getBottom(), view.getRight(), view.getBottom() + 1, paint);
            }
        }
    }

    public void setFullDividerIndex(int index) {
        fullDividerIndex = index;
    }
}

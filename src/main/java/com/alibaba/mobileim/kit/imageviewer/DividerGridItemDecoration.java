/*
 * Spaces out the cells of a grid RecyclerView by a fixed dividerWidth of 10 px, working out each
 * item's offsets from its position and the span count. The first column gets a right gap only and
 * the last column a left gap only; middle columns get both. Every item gets a gap below it, and
 * items after the first row also get a gap above. The helper draw methods place the theme's
 * listDivider drawable along the child edges. onDraw paints nothing, so what shows on screen is
 * spacing, not drawn lines.
 */
package com.alibaba.mobileim.kit.imageviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Reads the theme's android:listDivider drawable, the one ordinary list dividers use.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Public because the grid adapter uses it to subtract divider space from the cell width.
     */
    public static final int dividerWidth = 10 ;

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Returns -1 for layout managers that are neither grid nor staggered grid.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * For each child, draws a strip of the drawable's intrinsic height just under its bottom edge.
     * The strip runs from the left margin to past the right edge by the drawable's width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * For each child, draws a strip of the drawable's intrinsic width just right of it, as tall as
     * the child plus its vertical margins.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int spanCount = getSpanCount(parent) ;
        // A 1-based index, so the modulo tests below pick columns. For example, with spanCount 4,
        // position 0 gives 1 (first column: left 0, right 10), position 1 gives 2 (left 10, right
        // 10) and position 3 gives 4 (last column: left 10, right 0).
        int childCount = parent.getChildPosition(view) + 1 ;
        int left = dividerWidth ;
        int right = 0 ;
        int bottom = 0 ;
        if(childCount%spanCount==1 ) {
            left = 0 ;
            right = dividerWidth ;
        } else if(childCount%spanCount != 0) {
            right = dividerWidth ;
        }
        // Only items past the first row, for example position 4 onward with 4 columns, get a
        // non-zero value here.
        if(childCount > spanCount) {
            bottom = dividerWidth ;
        }
        // Rect.set takes left, top, right, bottom. So the value named bottom becomes the top
        // offset, and every item gets dividerWidth below it.
        outRect.set(left, bottom, right, dividerWidth);
    }

}

/*
 * Draws thin divider strips around the items of a RecyclerView and reserves room for them, working
 * out from a grid or staggered-grid layout which items sit in the final row or column. Item
 * offsets come from the divider's intrinsic width and height, and the same drawable is painted in
 * onDraw as a strip below each attached child and a strip to its right. The drawable defaults to
 * the theme's list divider and can be swapped with setDivider. Extra offsets set through
 * setDrawOffset lengthen or shift only the painted strips; they do not change the reserved item
 * space.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only one attribute is requested, so index 0 of the resulting TypedArray is the theme's list
     * divider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable mDivider;
    private Context mContext;

    private int mLeftOffset;
    private int mRightOffset;
    private int mTopOffset;
    private int mBottomOffset;

    public DividerItemDecoration(Context context) {
        this.mContext = context;
        // The drawable must be read before recycle, because the TypedArray cannot be used after it
        // is returned to the pool.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * The new drawable is resolved against the theme of the context given to the constructor.
     * Offsets already applied keep the old divider's size until the next layout pass calls
     * getItemOffsets again.
     */
    public void setDivider(int id) {
        this.mDivider = getDrawable(mContext, id);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /**
     * This returns -1 for any other layout manager. The value is only used inside the grid
     * branches of isLastColumn and isLastRaw, so -1 never reaches a modulo there.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Only currently attached children are visited, so dividers are painted just for visible
     * items. Each strip spans the child's width plus its horizontal margins and starts at the
     * child's bottom margin.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // For example, a child at left 100 with leftMargin 8 and mLeftOffset 16 gives a strip
            // starting at 108.
            final int left = child.getLeft() - params.leftMargin + mLeftOffset;
            // The extra divider width lets the strip run under the vertical strip to the child's
            // right, so the corner is filled.
            final int right = child.getRight() + params.rightMargin + mRightOffset +
                    mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Each strip is one divider width wide and sits just past the child's right margin. Its height
     * covers the child plus its vertical margins, adjusted by the top and bottom offsets.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin + mTopOffset;
            final int bottom = child.getBottom() + params.bottomMargin + mBottomOffset;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * In a grid, or a vertical staggered grid, every spanCount-th position closes a column. With 3
     * spans, positions 2, 5 and 8 match because (pos + 1) % 3 == 0.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid, the count is rounded down to a multiple of
                // spanCount and every position at or past it counts. With 10 items and 3 spans
                // that bound is 9, so only position 9 qualifies.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The two staggered-grid branches mirror isLastColumn with the orientations swapped.
     */
    private boolean isLastRaw(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Everything in the final row, full or partial, counts as the last row.
            // With 10 items and 3 spans, 10 - 10 % 3 = 9, so only position 9 qualifies.
            childCount = childCount - (childCount % spanCount == 0 ? spanCount : childCount % spanCount);
            if (pos >= childCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // With 10 items and 4 spans, 10 - 10 % 4 = 8, so positions 8 and 9 count as the
                // last row.
                childCount = childCount - childCount % spanCount;
                if (pos >= childCount) {
                    return true;
                }
            } else {
                // With 4 spans, positions 3, 7 and 11 match.
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // The adapter's full item count is used, not the attached child count, because
        // itemPosition indexes the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRaw(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
        }
    }


    /**
     * From API 21 the theme-aware overload is used so themed attributes in the drawable resolve.
     * Older versions fall back to the theme-less call. A null context yields a null drawable.
     */
    private Drawable getDrawable(Context context, int id) {
        return context == null ? null : (Build.VERSION.SDK_INT < 21 ? context.getResources()
                .getDrawable(id) : context.getResources().getDrawable(id, context.getTheme()));
    }

    /**
     * Values are in canvas pixels. Left and right adjust the horizontal strips, and top and bottom
     * adjust the vertical strips.
     */
    public void setDrawOffset(int left, int right, int top, int bottom) {
        mLeftOffset = left;
        mRightOffset = right;
        mTopOffset = top;
        mBottomOffset = bottom;
    }
}

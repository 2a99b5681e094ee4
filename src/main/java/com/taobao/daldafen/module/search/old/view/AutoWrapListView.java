/*
 * Rebuilds all its children from the adapter on setAdapter and on every data change, calling
 * getView with no recycled view. onMeasure walks the children in order, wraps when the next child
 * would pass the inner width, counts the rows, and records in mShownCount how many children fit
 * within the row limit. onLayout repeats the wrapping rule and gives every remaining child an
 * empty frame. The two passes must agree, so a change to one wrapping test needs the same change
 * in the other.
 */
package com.taobao.daldafen.module.search.old.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the views of its adapter out left to right, wrapping to a new row when a row is full; rows
 * past the maximum (setMaxNumRows, 0 for no limit) are not shown.
 */
public class AutoWrapListView extends ViewGroup {

    private ListAdapter mAdapter;
    private int mMaxNumRows;
    /** How many children, from the first, fit in the rows shown; set by onMeasure. */
    private int mShownCount;
    /**
     * A single observer is kept so that setAdapter can unregister it from the old adapter.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AutoWrapListView(Context context) {
        super(context);
    }

    public AutoWrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWrapListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters first, so changes in the old adapter stop rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setMaxNumRows(int maxNumRows) {
        mMaxNumRows = maxNumRows;
        requestLayout();
    }

    private void populate() {
        // Every child is dropped and rebuilt; getView gets null as its convertView, so no view is
        // reused.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child goes into one row and the measured width becomes the
        // content's width.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int rows = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int usedHeight = 0;
        int widest = 0;
        // Starts at all children and is lowered only when the row limit is reached.
        mShownCount = getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding from the given specs.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Starts a new row for the first child, or when this child would pass the inner width.
            // rowWidth > 0 puts a child wider than the whole row on a row of its own instead of
            // opening empty rows. For example, with an inner width of 100 and children 40, 50 and
            // 30: 40 + 50 = 90 fits, 90 + 30 = 120 does not, so 30 starts row 2.
            if (rows == 0 || (!unbounded && rowWidth + w > maxWidth && rowWidth > 0)) {
                // For example, with a limit of 2, the child that would open row 3 and every child
                // after it are not shown.
                if (mMaxNumRows > 0 && rows == mMaxNumRows) {
                    // This child and all after it fall in rows that are not shown.
                    mShownCount = i;
                    break;
                }
                // Adds the height of the row just finished; before the first row this adds 0.
                usedHeight += rowHeight;
                rows++;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, rowWidth);
        }
        // Adds the last row, or nothing when there are no children.
        usedHeight += rowHeight;
        // When the width is bounded, the measured width is the full given width, however much the
        // rows hold.
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : widthSize;
        int height = usedHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the height within an AT_MOST limit and uses an EXACTLY height as
        // given.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner right edge, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children past mShownCount get an empty frame at 0,0, so they take no space on
            // screen.
            if (i >= mShownCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The same wrap test as in onMeasure, with x counted from the left padding: x >
            // getPaddingLeft() here matches rowWidth > 0 there.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

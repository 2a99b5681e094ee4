/*
 * Caps a ListView's height. onMeasure rewrites the height spec the parent offers before handing it
 * to ListView, and setMaxHeight stores the cap and asks for a new layout so the next measure pass
 * uses it. With the default of -1 the view measures exactly like a plain ListView.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that grows with its items up to a maximum height, then scrolls.
 */
public class MaxHeightListView extends ListView {
    private int maxHeight = -1;

    public MaxHeightListView(Context context) {
        super(context);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The largest height in pixels; a negative value removes the limit. */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight >= 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // UNSPECIFIED carries no usable size, and a larger offered size would let the list
            // grow past the cap, so both become AT_MOST maxHeight. This lets short content wrap
            // and long content stop at the cap: with maxHeight 600, EXACTLY 900 becomes AT_MOST
            // 600, while AT_MOST 400 or EXACTLY 400 pass through unchanged.
            if (mode == View.MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

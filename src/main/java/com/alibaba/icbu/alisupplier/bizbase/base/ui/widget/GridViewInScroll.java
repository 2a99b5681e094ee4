/*
 * Measures a GridView with an effectively unbounded AT_MOST height, so it reports the height of
 * all its rows instead of scrolling inside a scrolling parent.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Gridview仅供ScrollView使用的
 * 用来在ScrollView中展开Gridview的全部高度
 */
public class GridViewInScroll extends GridView {

    public GridViewInScroll(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The top two bits of a measure spec hold the mode, so the size is shifted down to fit in
        // the remaining bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public GridViewInScroll(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GridViewInScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
}

/*
 * Grid with two stretched columns, spacing taken from a dimension resource and a fixed background
 * colour, that measures itself tall enough to lay out every row.
 */
package com.taobao.daldafen.ui.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MineModuleGridView extends GridView {
    private static final int COLUMN_NUM = 2;

    static {
        ReportUtil.by(1935089080);
    }

    public MineModuleGridView(Context context) {
        this(context, null);
    }

    public MineModuleGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineModuleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(getResources().getColor(R.color.qn_dcdde3));
        setNumColumns(COLUMN_NUM);
        setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        setHorizontalSpacing(getResources().getDimensionPixelOffset(R.dimen.mine_grid_view_spacing));
        setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.mine_grid_view_spacing));
    }

    // Measure with an effectively unbounded height so that all rows are laid out.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bound is shifted right by two because a MeasureSpec stores its mode in the top two
        // bits, so the size must fit in the lower bits. AT_MOST lets the grid report just the
        // height its rows need.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
            MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

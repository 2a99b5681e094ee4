/*
 * Makes an ExpandableListView report the full height of its rows so it can sit inside a scrolling
 * parent.
 */
package com.taobao.daldafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 解决listview height = "wrap_content" 的滚动问题
 */
public class ExpandableListViewForScrollView extends ExpandableListView {

    static {
        ReportUtil.by(647104016);
    }
    
    public ExpandableListViewForScrollView(Context context) {
        super(context);
    }
    
    public ExpandableListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ExpandableListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The mode is AT_MOST with a very large size. Shifting right by two keeps the value inside
        // the size bits that a MeasureSpec leaves beside its mode, so the list grows to fit all
        // its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

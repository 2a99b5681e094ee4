/*
 * A ListView that measures to the height of all its rows so it can sit inside a scrolling parent.
 */
package com.ali.user.mobile.allinone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView在ScrollView中，要加onMeasure
 *
 */
public class ListViewForScroll extends ListView {

    public ListViewForScroll(Context context){
        super(context);
    }

    public ListViewForScroll(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit;
        // AT_MOST with this large bound lets the list size itself to every row.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

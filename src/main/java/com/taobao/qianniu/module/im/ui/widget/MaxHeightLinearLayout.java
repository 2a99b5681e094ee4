/*
 * A LinearLayout that caps its measured height: when the parent offers more than maxHeight, the
 * height spec is replaced with an AT_MOST spec of maxHeight before normal measuring.
 */
package com.taobao.qianniu.module.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;

public class MaxHeightLinearLayout extends LinearLayout {
    /**
     * Defaults to 500 dp; a value of zero or less turns the cap off.
     */
    int maxHeight = Utils.dp2px(500);
    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(maxHeight <= 0){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int finalHeightMeasureSpec = heightMeasureSpec;
        // Example: with maxHeight 1000 and a spec size of 1500, the child sees AT_MOST 1000; with
        // a spec size of 800, the spec is passed unchanged. Capping also turns an EXACTLY spec
        // into AT_MOST.
        if(maxHeight < heightSize){
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }
}

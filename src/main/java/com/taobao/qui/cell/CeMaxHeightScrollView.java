/*
 * ScrollView whose height is capped by qui_maxHeight or setMaxHeight; a value of zero or less
 * means no cap.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alibaba.icbu.app.seller.R;

/**
 * Description： 可以设置最大高度的ScrollView
 */
public class CeMaxHeightScrollView extends ScrollView {
    int maxHeight = 0;

    public CeMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public CeMaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeMaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeMaxHeightScrollView);
        // getDimension gives pixels as a float, and the cast truncates it.
        maxHeight = (int) ta.getDimension(R.styleable.CeMaxHeightScrollView_qui_maxHeight, 0);
        ta.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only the size in the spec is compared. When the cap is smaller, the spec becomes AT_MOST
        // maxHeight whatever the parent's mode; for example, EXACTLY 800 with a cap of 300 gives
        // AT_MOST 300. An UNSPECIFIED spec of size 0 passes through uncapped.
        int measureH = MeasureSpec.getSize(heightMeasureSpec);

        int newMeasureSpec = 0;
        if (maxHeight < measureH) {
            newMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } else {
            newMeasureSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, newMeasureSpec);
    }

    /**
     * Takes effect at the next measure pass; no relayout is requested here.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}

/*
 * Horizontal row of maxNum star images: the first rate stars use the rated drawable and the rest
 * the unrated one. The setters only store values, and changeLayout applies them. It rebuilds the
 * children only when maxNum has changed, so a new size or space reaches existing stars only
 * together with a new maxNum.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.util.UIHelper;

public class StarRateLayout extends LinearLayout {

    private int rateStarId;
    private int unRateStarId;
    private int size;
    private int space;

    private int maxNum;
    private int rate;

    private static final int RATE_STAR_ID = R.drawable.rfq_quote_rate;
    private static final int UNRATE_STAR_ID = R.drawable.rfq_quote_unrate;

    private static final int STAR_SIZE_DIP = 16;
    private static final int STAR_SPACE_DIP = 1;
    private static final int DEFAULT_MAX_STAR = 5;

    /**
     * Set when the star count changes, and cleared once changeLayout has rebuilt the children.
     */
    private boolean needAddChild = true;

    public StarRateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarRateLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        rateStarId = RATE_STAR_ID;
        unRateStarId = UNRATE_STAR_ID;
        // Pixel sizes come from UIHelper.dip2Pixel of 16 and of 1.
        size = UIHelper.dip2Pixel(STAR_SIZE_DIP, getResources());
        space = UIHelper.dip2Pixel(STAR_SPACE_DIP, getResources());

        maxNum = DEFAULT_MAX_STAR;
        rate = 1;

        setOrientation(LinearLayout.HORIZONTAL);
        // Builds the default row at construction: five stars, one of them rated.
        changeLayout();
    }

    public void setRateDrawalbe(int resId) {
        rateStarId = resId;
    }

    public void setUnRateDrawable(int resId) {
        unRateStarId = resId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setMaxNum(int num) {
        // Setting the same count keeps the current children.
        if (this.maxNum != num) {
            maxNum = num;
            needAddChild = true;
        }
    }

    public void setRateNum(int num) {
        rate = num;
    }

    public void changeLayout() {
        if (needAddChild) {
            removeAllViews();
            for (int i = 0; i < maxNum; i++) {
                ImageView img = new ImageView(getContext());
                MarginLayoutParams layoutParam = new MarginLayoutParams(size, size);
                // Gap only between stars, none before the first.
                if (i>0) {
                    layoutParam.leftMargin = space;
                }
                addView(img, layoutParam);
            }
            needAddChild = false;
        }

        int numChild = getChildCount();

        for (int i = 0; i < numChild; i++) {
            View child = getChildAt(i);

            if (child instanceof ImageView) {
                // With maxNum 5 and rate 3, three stars are rated and two unrated. A rate of 5 or
                // more rates them all, and zero or less rates none.
                if (i < rate) {
                    ((ImageView) child).setImageResource(rateStarId);
                } else {
                    ((ImageView) child).setImageResource(unRateStarId);
                }
            }
        }
    }
}

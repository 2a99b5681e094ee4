package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Head picture of a cell. Its head type fixes the size and the corner radius; the image loaders
 * cut the picture to them.
 */
public class CeHeadImageView extends ImageView {

    public enum HeadType {
        /** Small head with slightly rounded corners. */
        HEAD_TYPE_1(36, 4),
        /** Large round head. */
        HEAD_TYPE_3(48, 24);

        final int sizeDp;
        final int radiusDp;

        HeadType(int sizeDp, int radiusDp) {
            this.sizeDp = sizeDp;
            this.radiusDp = radiusDp;
        }
    }

    private HeadType mHeadType = HeadType.HEAD_TYPE_1;

    public CeHeadImageView(Context context) {
        super(context);
        init();
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setHeadType(HeadType headType) {
        if (headType != null && headType != mHeadType) {
            mHeadType = headType;
            requestLayout();
        }
    }

    /** Side of the head in px. */
    public int getHeadSize() {
        return dp2px(mHeadType.sizeDp);
    }

    /** Corner radius of the head in px. */
    public int getHeadRadius() {
        return dp2px(mHeadType.radiusDp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getHeadSize();
        super.onMeasure(resolve(size, widthMeasureSpec), resolve(size, heightMeasureSpec));
    }

    private static int resolve(int size, int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) == MeasureSpec.EXACTLY) {
            return measureSpec;
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private int dp2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}

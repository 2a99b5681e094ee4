/*
 * Makes the view square by letting the parent class measure it and then replacing the height with
 * the measured width.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LoadableImageView kept square: its height follows its measured width.
 */
public class LoadableSquareImageViewBaseWidth extends LoadableImageView {

    public LoadableSquareImageViewBaseWidth(Context context) {
        super(context);
    }

    public LoadableSquareImageViewBaseWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableSquareImageViewBaseWidth(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height spec is ignored: a view measured 320 wide becomes 320x320 whatever height it
        // was offered.
        setMeasuredDimension(width, width);
    }
}

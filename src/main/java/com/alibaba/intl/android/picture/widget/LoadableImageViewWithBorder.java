/*
 * Paints a stroke rectangle over the loaded image after the parent class has drawn it. init reads
 * the stroke width and colour from resources and asks for a redraw, and onDraw skips the border
 * while the width is 0.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

/**
 * A LoadableImageView with a border drawn over its edge; init() sets the border's width and
 * colour from resources (no border before it).
 */
public class LoadableImageViewWithBorder extends LoadableImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Border width in pixels; it stays 0 until init runs, which keeps the border off.
     */
    private float mBorderWidth;

    public LoadableImageViewWithBorder(Context context) {
        super(context);
    }

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(@DimenRes int borderWidthRes, @ColorRes int borderColorRes) {
        mBorderWidth = getResources().getDimension(borderWidthRes);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(ContextCompat.getColor(getContext(), borderColorRes));
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBorderWidth > 0) {
            // The stroke is centred on the rectangle's edges, so insetting by half the width keeps
            // it inside the view: a 4px border on a 100px view draws at 2..98 and covers 0..100.
            float half = mBorderWidth / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
        }
    }
}

/*
 * Paints a rounded rectangle filled with the background color and, when the border width is
 * positive, outlines it with a stroke of that width in the border color. onBoundsChange insets the
 * shape by the border width on every side, and draw reuses one Paint for both passes. The setters
 * return this for chaining but do not invalidate, so new values show at the next draw.
 */
package com.alibaba.intl.android.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CornerStrokeDrawable extends Drawable {
    private int border;
    private int backgroundColor = Color.WHITE;
    private int borderColor = Color.WHITE;
    private float radius;
    /**
     * Shared by the fill and stroke passes, so draw sets style and color before each pass and sets
     * the stroke width before the outline.
     */
    private Paint mPaint;

    private RectF mRect = new RectF();

    private int height;
    private int width;

    public CornerStrokeDrawable(int border) {
        this.border = border;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        if (border > 0) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(borderColor);
            mPaint.setStrokeWidth(border);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        width = bounds.right - bounds.left;
        // Empty or negative bounds leave mRect as it was.
        if (width > 0) {
            height = bounds.bottom - bounds.top;
            if (height > 0) {
                // Inset by border on each side: bounds of 100x40 with border 2 give (2,2)-(98,38),
                // and since the stroke is centered on that edge, half of it reaches back toward
                // the bounds.
                mRect.left = border;
                mRect.top = border;
                mRect.right = width - border;
                mRect.bottom = height - border;
                invalidateSelf();
            }
        }
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public CornerStrokeDrawable setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public CornerStrokeDrawable setBorderColor(int strokeColor) {
        this.borderColor = strokeColor;
        return this;
    }

    public CornerStrokeDrawable setRadius(float radius) {
        this.radius = radius;
        return this;
    }
}

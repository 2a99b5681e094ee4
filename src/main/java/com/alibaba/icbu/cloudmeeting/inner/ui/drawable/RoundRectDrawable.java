/*
 * Draws a filled, anti-aliased rounded rectangle over the drawable's whole bounds. Each bounds
 * change copies the bounds into a float rectangle, and draw reads that copy, so nothing shows
 * until bounds are set.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A rectangle of one colour with rounded corners. The radius is in pixels; a negative radius
 * rounds the short sides fully, so the shape becomes a pill.
 */
public class RoundRectDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mRadius;

    public RoundRectDrawable(int color, int radius) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mRadius = radius;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mRect.set(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        // A negative radius uses half the shorter side: bounds of 200 by 48 give 48 / 2 = 24, so
        // the short ends become half circles.
        float radius = mRadius < 0 ? Math.min(mRect.width(), mRect.height()) / 2f : mRadius;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent even for an opaque colour, since the rounded corners leave
        // pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a ring and, inside the same bounds, a filled pie wedge whose sweep is the progress angle;
 * setProgress clamps the angle and invalidates, so the next draw shows it.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that fills clockwise from the top; the progress is the sweep angle, 0 to 360 degrees.
 */
public class SectorProgressWheel extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private float mProgress;

    public SectorProgressWheel(Context context) {
        this(context, null);
    }

    public SectorProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xCCFFFFFF);
        mRimPaint.setStyle(Paint.Style.STROKE);
        // 2 dp converted to pixels with the screen density, which is 6 px at density 3.
        mRimPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mRimPaint.setColor(0xCCFFFFFF);
    }

    /** The sweep angle, 0 to 360 degrees. */
    public void setProgress(float sweepAngle) {
        // Clamps the angle, so 450 gives 360, a full disc.
        mProgress = Math.max(0f, Math.min(360f, sweepAngle));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by the full stroke width on every side and does not account for padding.
        float inset = mRimPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A 360-degree sweep draws the ring closed.
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        // useCenter true joins both ends of the arc to the center, which makes a wedge; starting
        // at -90 (the top), 180 fills the right half.
        canvas.drawArc(mBounds, -90, mProgress, true, mPaint);
    }
}

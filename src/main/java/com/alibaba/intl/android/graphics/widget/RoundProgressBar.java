/*
 * Draws a circular progress ring. The constructor sets up two stroke paints of equal width. The
 * setters clamp max and progress under the object lock and ask for a redraw. onDraw reads both
 * values under the same lock, then draws the faint full ring and the bright arc over it.
 */
package com.alibaba.intl.android.graphics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a faint ring with an arc over it from the top, clockwise, for the
 * share of progress to max.
 */
public class RoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private long mMax = 100;
    private long mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Three density-independent pixels, e.g. 9 px at density 3; both paints use it, so the arc
        // lies exactly over the ring.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFFFFFFFF);
    }

    public synchronized long getMax() {
        return mMax;
    }

    public synchronized void setMax(long max) {
        // A negative max becomes 0, which onDraw treats as nothing to draw; lowering max pulls
        // progress down with it, so progress never exceeds max.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        // postInvalidate may be called off the UI thread, so these setters can run from any
        // thread.
        postInvalidate();
    }

    public synchronized long getProgress() {
        return mProgress;
    }

    public synchronized void setProgress(long progress) {
        // Clamped to 0..max, e.g. 150 with max 100 becomes 100, and -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting the oval by half the stroke keeps the
        // whole stroke inside the square.
        float half = mRingPaint.getStrokeWidth() / 2;
        // size is the largest square that fits inside the padding; left and top centre it, e.g. a
        // 200x100 view with no padding gives size 100, left 50, top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(mOval, mRingPaint);
        long max;
        long progress;
        // Both values are copied under one lock, so a setter on another thread can't pair a new
        // max with an old progress.
        synchronized (this) {
            max = mMax;
            progress = mProgress;
        }
        if (max > 0 && progress > 0) {
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise; 360f makes the division a
            // float, e.g. progress 25 of max 100 sweeps 90 degrees.
            canvas.drawArc(mOval, -90, 360f * progress / max, false, mProgressPaint);
        }
    }
}

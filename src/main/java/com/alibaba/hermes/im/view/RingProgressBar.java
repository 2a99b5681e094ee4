/*
 * Draws a full faint track ring, then a white arc over it. The arc starts at the top and sweeps
 * clockwise in proportion to the progress. Progress is always kept within 0..100, and a redraw is
 * requested only when the clamped value changes.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring that fills clockwise from the top as an upload or download goes on (0 to 100 percent).
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 3 dp wide and is shared by the track and the progress arc.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(0x66FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // The rounded cap makes both ends of the progress arc round.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0. Setting the same value again causes no
        // redraw.
        int clamped = Math.max(0, Math.min(MAX, progress));
        if (clamped != mProgress) {
            mProgress = clamped;
            invalidate();
        }
    }

    public void setProgress(long progress) {
        // The value is clamped while still a long, so that a large value such as 5,000,000,000
        // becomes 100 rather than wrapping when cast to int.
        setProgress((int) Math.max(0, Math.min(MAX, progress)));
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width, so the stroke, which is centred on the
        // oval's edge, stays inside the padded area.
        float half = mTrackPaint.getStrokeWidth() / 2;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // An angle of -90 degrees is the top, and a positive sweep runs clockwise. For example, 25
        // percent sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
    }
}

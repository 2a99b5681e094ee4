/*
 * Draws a circular progress indicator entirely in onDraw: a filled disc, then a full rim ring,
 * then a bar arc from the top, then centered text. Each setter stores its value, and most call
 * invalidate so the next draw shows it. setBarLength and setSpinSpeed do not invalidate, so their
 * values appear only when something else causes a redraw.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress view: a rim circle, an arc for the progress (0..360 degrees, drawn from the
 * top) over a filled circle, and a text in the middle.
 */
public class ProgressWheel extends View {
    /**
     * Stroke paint for the progress arc; its width is taken from mBarWidth at every draw.
     */
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates nothing; holds the oval that the disc, rim and bar
     * follow.
     */
    private final RectF mBounds = new RectF();
    /**
     * Degrees of arc drawn when progress is 0.
     */
    private int mBarLength = 60;
    private int mBarWidth = 6;
    private int mRimWidth = 6;
    private int mSpinSpeed = 2;
    /**
     * Sweep in degrees, kept within 0..360 by setProgress.
     */
    private int mProgress;
    private String mText = "";

    public ProgressWheel(Context context) {
        // Delegates so both constructors set up the paints the same way.
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(0xFF3A8BFF);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setColor(0x33FFFFFF);
        mCirclePaint.setStyle(Paint.Style.FILL);
        // Fully transparent by default, so the disc stays invisible until setCircleColor.
        mCirclePaint.setColor(0x00000000);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 sp converted to pixels with the screen's font scale, so the text follows the user's
        // font-size setting.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    /** Length in degrees of the arc shown while spinning without progress. */
    public void setBarLength(int barLength) {
        mBarLength = barLength;
    }

    public void setBarWidth(int barWidth) {
        mBarWidth = barWidth;
        invalidate();
    }

    public void setRimColor(int color) {
        mRimPaint.setColor(color);
        invalidate();
    }

    public void setRimWidth(int rimWidth) {
        mRimWidth = rimWidth;
        invalidate();
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setSpinSpeed(int spinSpeed) {
        mSpinSpeed = spinSpeed;
    }

    /** Progress in degrees, 0..360. */
    public void setProgress(int progress) {
        // Clamps the value, so 400 becomes 360 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public void setText(String text) {
        // Null is stored as an empty string, so drawText never gets null.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so the bounds move in by half the thicker stroke: with
        // a bar of 6 and a rim of 10 the inset is 5 px, which keeps the whole ring inside the
        // padding.
        float inset = Math.max(mBarWidth, mRimWidth) / 2f;
        mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mBounds, mCirclePaint);
        mRimPaint.setStrokeWidth(mRimWidth);
        // A 360-degree sweep draws the rim as a closed ring.
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        mBarPaint.setStrokeWidth(mBarWidth);
        // -90 degrees is 12 o'clock and the sweep runs clockwise, so progress 90 fills the
        // top-right quarter; progress 0 draws mBarLength instead, 60 degrees by default.
        canvas.drawArc(mBounds, -90, mProgress > 0 ? mProgress : mBarLength, false, mBarPaint);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down to center the glyphs: ascent -13 and descent 3 give +5.
        float y = mBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, mBounds.centerX(), y, mTextPaint);
    }
}

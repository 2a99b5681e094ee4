/*
 * Draws a circular progress ring with the percentage printed in its centre. onDraw renders the
 * loading state: a coloured arc sweeping clockwise from the top by the progress fraction, a
 * background arc over the rest of the circle, and the percent text. One shared Paint is
 * reconfigured by a set*Paint helper before each shape, so each drawing step must call its helper
 * first. updateProgress stores the value and invalidates, which leads to a fresh onDraw. Two
 * further routines draw a full ring in a status colour with a two-segment tick inside it.
 */
package com.alibaba.icbu.privetec.inner.ui.view;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CircleLoadingView extends View {
    
    /**
     * Per-state colours, parsed once when the view is created.
     */
    private int mBackgroundColor = Color.parseColor("#D8D8D8");
    private int mLoadingColor = Color.parseColor("#FF6600");
    private int mDoneColor = Color.parseColor("#5ACB58");
    private int mErrorColor = Color.parseColor("#F24243");
    private int mTextColor = Color.parseColor("#222222");

    /**
     * Shared by every drawing step; colour, stroke, style and text settings carry over between
     * steps, so each helper resets what its shape relies on.
     */
    private Paint mPaint = new Paint();

    /**
     * Percent complete, kept within 0..100 by updateProgress.
     */
    private int mProgress = 0;

    public CircleLoadingView(Context context) {
        super(context);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawDone(Canvas canvas) {
        // The 20 px are taken off the smaller side, leaving 10 px on each side for the stroke; a
        // 200x300 view gives a diameter of 180.
        int diameter = Math.min(getHeight(),getWidth()) - 20;

        // 绘制圆环
        setDonePaint();
        // Centres the square bounds of the circle; with width 300 and diameter 180, left is 60 and
        // right is 240.
        float left = (getWidth() - diameter) / 2.0f;
        float top = (getHeight() - diameter) / 2.0f;
        float right = left + diameter;
        float bottom = top + diameter;
        canvas.drawArc(left, top, right, bottom, 0, 360, false, mPaint);

        // 绘制DONE
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float width = DensityUtil.dip2px(getContext(), 80) * 1.0f;
        // The tick offsets below are dp values multiplied by this ratio of 80 dp to the diameter;
        // at density 2 with diameter 180, factor is 160 / 180, about 0.89, so 13 dp becomes about
        // 11.6 dp.
        float factor = width / diameter;
        float pointX1 = centerX + DensityUtil.dip2px(getContext(), 13 * factor);
        float pointY1 = centerY - DensityUtil.dip2px(getContext(), 9 * factor);

        float pointX2 = centerX - DensityUtil.dip2px(getContext(), 5 * factor);
        float pointY2 = centerY + DensityUtil.dip2px(getContext(), 9 * factor);

        float pointX3 = centerX - DensityUtil.dip2px(getContext(), 13 * factor);
        float pointY3 = centerY - DensityUtil.dip2px(getContext(), 4 * factor);

        // The two segments meet at point 2, below the centre, forming a tick from upper right down
        // to the bottom and back up on the left.
        canvas.drawLine(pointX1, pointY1, pointX2, pointY2, mPaint);
        canvas.drawLine(pointX2, pointY2, pointX3, pointY3, mPaint);

    }

    private void drawError(Canvas canvas) {
        int diameter = Math.min(getHeight(),getWidth()) - 20;

        // 绘制圆环
        setErrorPaint();
        float left = (getWidth() - diameter) / 2.0f;
        float top = (getHeight() - diameter) / 2.0f;
        float right = left + diameter;
        float bottom = top + diameter;
        canvas.drawArc(left, top, right, bottom, 0, 360, false, mPaint);

        // 绘制DONE
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float width = DensityUtil.dip2px(getContext(), 80) * 1.0f;
        float factor = width / diameter;
        float pointX1 = centerX + DensityUtil.dip2px(getContext(),13 * factor);
        float pointY1 = centerY - DensityUtil.dip2px(getContext(),9 * factor);

        float pointX2 = centerX - DensityUtil.dip2px(getContext(),5 * factor);
        float pointY2 = centerY + DensityUtil.dip2px(getContext(),9 * factor);

        float pointX3 = centerX - DensityUtil.dip2px(getContext(),13 * factor);
        float pointY3 = centerY - DensityUtil.dip2px(getContext(),4 * factor);

        canvas.drawLine(pointX1, pointY1, pointX2, pointY2, mPaint);
        canvas.drawLine(pointX2, pointY2, pointX3, pointY3, mPaint);
    }

    private void drawLoading(Canvas canvas) {
        int diameter = Math.min(getHeight(),getWidth()) - 20;

        // 绘制进度
        setLoadingColor();
        float left = (getWidth() - diameter) / 2.0f;
        float top = (getHeight() - diameter) / 2.0f;
        float right = left + diameter;
        float bottom = top + diameter;

        // Android angles run clockwise from 3 o'clock, so the start of -90 is 12 o'clock; progress
        // 25 gives a sweep of 90 degrees.
        float loadAngle = mProgress * 360 / 100.0f;
        canvas.drawArc(left, top, right, bottom, -90, loadAngle, false, mPaint);


        // 绘制圆环
        setBackgroundPaint();
        left = (getWidth() - diameter) / 2.0f;
        top = (getHeight() - diameter) / 2.0f;
        right = left + diameter;
        bottom = top + diameter;

        // The background arc starts where the progress arc ends and its sweep is the remainder; at
        // progress 25 it starts at 0 and sweeps 270, so the two arcs together cover 360 degrees.
        float startAngle = mProgress * 360 / 100.0f - 90;
        float endAngle = (1 - mProgress / 100.0f) * 360;
        canvas.drawArc(left, top, right, bottom, startAngle, endAngle, false, mPaint);

        // 绘制文案
        setTextPaint();
        // Read after setTextPaint so the metrics match the 16 sp text size.
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Horizontal centring comes from Align.CENTER. The baseline is offset so the line box is
        // centred vertically.
        canvas.drawText(mProgress + "%", (getWidth() / 2.0f), (getHeight() / 2.0f) + (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom, mPaint);
    }

    private void setBackgroundPaint() {
        mPaint.setColor(mBackgroundColor);
        mPaint.setStrokeWidth((float) DensityUtil.dip2px(getContext(),4));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void setDonePaint() {
        mPaint.setColor(mDoneColor);
        mPaint.setStrokeWidth((float) DensityUtil.dip2px(getContext(),4));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void setErrorPaint() {
        mPaint.setColor(mErrorColor);
        mPaint.setStrokeWidth((float) DensityUtil.dip2px(getContext(),4));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void setLoadingColor() {
        mPaint.setColor(mLoadingColor);
        mPaint.setStrokeWidth((float) DensityUtil.dip2px(getContext(),4));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void setTextPaint() {
        mPaint.setColor(mTextColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(false);
        // sp2px makes the label follow the user's font scale as well as screen density.
        mPaint.setTextSize(DensityUtil.sp2px(getContext(), 16));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the loading state is ever drawn from here.
        drawLoading(canvas);
    }

    /**
     * Values are clamped to 0..100, and the view is redrawn.
     */
    public void updateProgress(int progress) {
        if (progress < 0) {
            mProgress = 0;
        } else if (progress > 100) {
            mProgress = 100;
        } else {
            mProgress = progress;
        }
        // invalidate must run on the UI thread; it schedules onDraw rather than drawing at once.
        invalidate();
    }
}

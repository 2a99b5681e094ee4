/*
 * Line view that fills its length with the divider colour and paints an inset margin at each end
 * in a separate margin colour. Orientation follows the shape: when width is at least height the
 * line is horizontal with a stroke as thick as the height, otherwise it is vertical with a stroke
 * as thick as the width. Margins come from XML attributes or setMargin, and setBackgroundColor is
 * redirected to change the divider colour.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class CeDivider extends View {
    private int mStart;
    private int mEnd;
    private int mDividerColor;
    private int mMarginColor;
    private Paint mPaint = new Paint();

    public CeDivider(Context context) {
        this(context, null);
    }

    public CeDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CeDivider);
        mStart = ta.getDimensionPixelSize(R.styleable.CeDivider_margin_start, 0);
        mEnd = ta.getDimensionPixelSize(R.styleable.CeDivider_margin_end, 0);
        mDividerColor = ta.getColor(R.styleable.CeDivider_qui_divider_color, Color.parseColor("#dcdde3"));
        mMarginColor = ta.getColor(R.styleable.CeDivider_margin_color, Color.WHITE);
        ta.recycle();
    }

    private void drawLine(Canvas canvas, int color, int startX, int startY, int stopX, int stopY) {
        mPaint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() >= getHeight()) {
            mPaint.setStrokeWidth(getHeight());
            // For example, with width 300, mStart 16 and mEnd 0, the divider colour runs from x 16
            // to 300, the margin colour from 0 to 16, and a zero-length margin segment sits at
            // 300.
            drawLine(canvas, mDividerColor, mStart, 0, getWidth() - mEnd, 0);
            drawLine(canvas, mMarginColor, 0, 0, mStart, 0);
            drawLine(canvas, mMarginColor, getWidth() - mEnd, 0, getWidth(), 0);
        } else {
            mPaint.setStrokeWidth(getWidth());
            drawLine(canvas, mDividerColor, 0, mStart, 0, getHeight() - mEnd);
            drawLine(canvas, mMarginColor, 0, 0, 0, mStart);
            drawLine(canvas, mMarginColor, 0, getHeight() - mEnd, 0, getHeight());
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setMargin(int start, int end) {
        mStart = start;
        mEnd = end;
        invalidate();
    }
}

/*
 * A view that draws one line filling its own thickness, with colored margin segments at both ends.
 * It treats itself as horizontal when width is at least height and uses the height as the stroke
 * width; otherwise it is vertical and uses the width. The middle segment uses the divider color
 * and the two end segments use the margin color. Their lengths come from the margin_start and
 * margin_end attributes, which default to 0.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class QnDivider extends View {
    private int mStart;
    private int mEnd;
    private int mDividerColor;
    private int mMarginColor;
    private Paint mPaint = new Paint();

    public QnDivider(Context context) {
        this(context, null);
    }

    public QnDivider(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QnDivider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read once here, and the TypedArray is recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QnDivider);
        mStart = a.getDimensionPixelSize(R.styleable.QnDivider_margin_start, 0);
        mEnd = a.getDimensionPixelSize(R.styleable.QnDivider_margin_end, 0);
        mDividerColor = a.getColor(R.styleable.QnDivider_divider_color, Color.parseColor("#dcdde3"));
        mMarginColor = a.getColor(R.styleable.QnDivider_margin_color, Color.WHITE);
        a.recycle();
    }

    /**
     * The stroke width must already be set on the shared paint before this is called.
     */
    private void drawLine(Canvas mCanvas, int color, int startX, int startY, int stopX, int stopY) {
        mPaint.setColor(color);
        mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width 300, height 2, start 16 and end 0 give a divider from 16 to 300, a margin from 0
        // to 16, and a zero-length end margin at 300.
        if (getWidth() >= getHeight()) { // 横线
            mPaint.setStrokeWidth(getHeight());
            drawLine(canvas, mDividerColor, mStart, 0, getWidth() - mEnd, 0);
            drawLine(canvas, mMarginColor, 0, 0, mStart, 0);
            drawLine(canvas, mMarginColor, getWidth() - mEnd, 0, getWidth(), 0);
        } else { // 竖线
            mPaint.setStrokeWidth(getWidth());
            drawLine(canvas, mDividerColor, 0, mStart, 0, getHeight() - mEnd);
            drawLine(canvas, mMarginColor, 0, 0, 0, mStart);
            drawLine(canvas, mMarginColor, 0, getHeight() - mEnd, 0, getHeight());
        }
    }
}

/*
 * Draws a filled triangle pointing in its TipTriangleDirection. The view sets its own size in
 * onMeasure instead of taking it from its parent. setDirection and setColor store the new value
 * and ask for a redraw. onDraw rebuilds a single closed path each time from the current width and
 * height.
 */
package com.alibaba.intl.android.tip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alibaba.intl.android.header.utils.ScreenUtils;

/**
 * The small triangle of a tip bubble, filled with the bubble's colour and pointing away from it.
 */
public class TipTriangleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private TipTriangleDirection mDirection;

    public TipTriangleView(Context context, TipTriangleDirection direction) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mDirection = direction;
    }

    public void setDirection(TipTriangleDirection direction) {
        if (mDirection != direction) {
            mDirection = direction;
            // A new layout pass is needed because LEFT and RIGHT swap the measured width and
            // height, so a 12dp-wide triangle becomes 6dp wide.
            requestLayout();
            invalidate();
        }
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    private boolean isHorizontal() {
        return mDirection == TipTriangleDirection.LEFT || mDirection == TipTriangleDirection.RIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. The triangle is always 12dp along its base and 6dp from
        // base to apex, e.g. 24 by 12 px at density 2, turned to 12 by 24 px for LEFT and RIGHT.
        int base = ScreenUtils.dp2px(12);
        int height = ScreenUtils.dp2px(6);
        if (isHorizontal()) {
            setMeasuredDimension(height, base);
        } else {
            setMeasuredDimension(base, height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDirection == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        switch (mDirection) {
            case LEFT:
                mPath.moveTo(w, 0);
                mPath.lineTo(0, h / 2);
                mPath.lineTo(w, h);
                break;
            case RIGHT:
                mPath.moveTo(0, 0);
                mPath.lineTo(w, h / 2);
                mPath.lineTo(0, h);
                break;
            case DOWN:
            case LEFT_DOWN:
            case RIGHT_DOWN:
                mPath.moveTo(0, 0);
                mPath.lineTo(w / 2, h);
                mPath.lineTo(w, 0);
                break;
            // UP, LEFT_UP and RIGHT_UP draw the same shape, with the base along the bottom and the
            // apex centred on the top edge, e.g. (0,12) to (12,0) to (24,12) in a 24 by 12 view.
            default:
                mPath.moveTo(0, h);
                mPath.lineTo(w / 2, 0);
                mPath.lineTo(w, h);
                break;
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}

/*
 * Draws a chat bubble placeholder: a filled rounded rectangle with a triangular pointer on its
 * left or right edge, plus another drawable painted at its own size in the middle of the bubble
 * body. Each bounds change rebuilds the path and the centre offset in onBoundsChange, and draw
 * reuses both, so bounds must be set before the first draw. Alpha and colour filter calls are
 * ignored.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ChatDefaultDrawable extends Drawable {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    /**
     * The corner radius in pixels, used for both the x and y radii.
     */
    private int mAngel = 5;
    /**
     * The vertical distance from the top of the bounds to the triangle's tip.
     */
    private int mTrianglePointMargingTop;
    /**
     * Serves as both the triangle's horizontal depth and the height of its base (half above the
     * tip, half below).
     */
    private int mTrianglePointMargingLeft;
    private int mDir = 0;
    private int mIntrinsicW;
    private int mIntrinsicH;
    private Path mPath;
    private Paint mPaint;
    private int mCentralDrawableIntrinsicH;
    private int mCentralDrawableIntrinsicW;
    private int mX;
    private int mY;
    private Drawable mFloatDrawable;

    /**
     * The central drawable must not be null, since its size is read here. Its bounds are fixed at
     * the origin with its intrinsic size, and draw positions it by translating the canvas.
     */
    public ChatDefaultDrawable(Drawable centralDrawable, int trianglePointMargingTop, int trianglePointMargingLeft, int direction, int angel, int color, int intrinsicW, int intrinsicH) {
        mAngel = angel;
        mFloatDrawable = centralDrawable;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mDir = direction;
        mTrianglePointMargingTop = trianglePointMargingTop;
        mTrianglePointMargingLeft = trianglePointMargingLeft;
        mIntrinsicW = intrinsicW;
        mIntrinsicH = intrinsicH;
        mCentralDrawableIntrinsicW = mFloatDrawable.getIntrinsicWidth();
        mCentralDrawableIntrinsicH = mFloatDrawable.getIntrinsicHeight();
        mFloatDrawable.setBounds(0, 0, mCentralDrawableIntrinsicW, mCentralDrawableIntrinsicH);
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicH;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicW;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        fillXy();
    }

    private void fillXy() {
        // center the central drawable in the bubble body beside the triangle
        if (mDir == DIRECTION_LEFT) {
            // The left bubble centres the drawable in the space to the right of the triangle.
            // Example: bounds width 200, depth 10 and central width 40 give mX = 10 + (200 - 10 -
            // 40) / 2 = 85. A central drawable wider than the body gives a negative offset.
            mX = mTrianglePointMargingLeft + (getBounds().width() - mTrianglePointMargingLeft - mCentralDrawableIntrinsicW) / 2;
        } else {
            // The triangle sits on the right here, so the body starts at x 0 and no depth offset
            // is added. The same numbers give (200 - 10 - 40) / 2 = 75.
            mX = (getBounds().width() - mTrianglePointMargingLeft - mCentralDrawableIntrinsicW) / 2;
        }
        mY = (getBounds().height() - mCentralDrawableIntrinsicH) / 2;
        if (mPath == null) {
            mPath = new Path();
        } else {
            // rewind empties the path but keeps its allocated storage for reuse on later bounds
            // changes.
            mPath.rewind();
        }
        int tw = mTrianglePointMargingLeft;
        int th = mTrianglePointMargingTop;
        int angel = mAngel;
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        if (mDir == DIRECTION_LEFT) {
            // The triangle goes from the body edge, half a depth above the tip, out to the tip on
            // the bounds edge, then back to half a depth below it. With depth 10 and tip offset
            // 20, the points are (10,15), (0,20) and (10,25) relative to the bounds.
            mPath.moveTo(left + tw, top + th - tw / 2);
            mPath.lineTo(left, top + th);
            mPath.lineTo(left + tw, top + th + tw / 2);
            // The rounded body covers the bounds minus the triangle's depth on the pointer side.
            mPath.addRoundRect(new RectF(left + tw, top, right, bottom), angel, angel, Path.Direction.CCW);
            mPath.close();
        } else {
            mPath.moveTo(right - tw, top + th - tw / 2);
            mPath.lineTo(right, top + th);
            mPath.lineTo(right - tw, top + th + tw / 2);
            mPath.addRoundRect(new RectF(left, top, right - tw, bottom), angel, angel, Path.Direction.CW);
            mPath.close();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // The path is drawn first so the central drawable lands on top. save and restoreToCount
        // keep the translation from affecting later drawing on the canvas.
        canvas.drawPath(mPath, mPaint);
        int saveCount = canvas.save();
        canvas.translate(mX, mY);
        mFloatDrawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

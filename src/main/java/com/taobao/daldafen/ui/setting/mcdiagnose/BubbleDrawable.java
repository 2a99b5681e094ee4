/*
 * Draws a filled speech-bubble shape: a rounded rectangle with a triangular pointer rising above
 * its top edge. Each bounds change rebuilds the outline into one reused Path, and draw fills that
 * path with the anti-aliased paint, so bounds must be set before the first draw.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

class BubbleDrawable extends Drawable {
    private Paint mPaint;
    private Path mPath;
    /**
     * Corner radius in pixels, used for both axes; the constructor always replaces this default.
     */
    private int mRadius = 5;
    private int triangleHeight; // 高
    private int triangleWidth; // 底
    /**
     * Horizontal distance from the bounds' left edge to the pointer's left base corner.
     */
    private int marginLeft;

    public BubbleDrawable(int marginLeft, int triangleHeight, int triangleWidth, int radius, int color) {
        this.mRadius = radius;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        this.triangleHeight = triangleHeight;
        this.triangleWidth = triangleWidth;
        this.marginLeft = marginLeft;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        fillXy();
    }

    private void fillXy() {
        // The Path is reused across bounds changes; rewind clears its contours before the new
        // outline is added.
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.rewind();
        }
        // 三角形的高
        int triangleHeight = this.triangleHeight;

        // 三角形底边的宽度
        int triangleWidth = this.triangleWidth;

        // 三角形底部在drawable的margin left
        int marginLeft = this.marginLeft;

        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;

        // The pointer goes from its left base corner up to a tip at y = 0, then down to the right
        // base corner. With left 0, marginLeft 10, width 20 and height 8 the points are (10,8),
        // (10,0) and (30,8), so the tip sits straight above the left corner.
        mPath.moveTo(left + marginLeft, triangleHeight);
        mPath.lineTo(left + marginLeft, 0);
        mPath.lineTo(left + marginLeft + triangleWidth, triangleHeight);

        // The body starts triangleHeight below top, so the pointer's base lies on the rounded
        // rectangle's upper edge.
        mPath.addRoundRect(new RectF(left, top + triangleHeight, right, bottom), mRadius, mRadius, Path.Direction.CW);

        mPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners and the area beside the pointer stay
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}

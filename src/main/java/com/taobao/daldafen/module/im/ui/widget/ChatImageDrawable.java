/*
 * Draws a bitmap clipped to a chat bubble shape, a rounded rectangle with a triangular pointer on
 * one side, by filling that path with a clamped BitmapShader of the bitmap. Each bounds change
 * recomputes the scale from bitmap pixels to bounds and rebuilds the path in bitmap units. draw
 * scales the canvas by that factor, so the path and the image stretch together to fill the bounds.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class ChatImageDrawable extends BitmapDrawable {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private int mAngel = 5;
    private int mTrianglePointMargingTop;
    private int mTrianglePointMargingLeft;
    private int mDir = 0;
    private int mIntrinsicW;
    private int mIntrinsicH;
    private Path mPath;
    /**
     * These are set from the bounds in fillScale, and -1 marks a scale not yet computed.
     */
    private float mScaleX = -1;
    private float mScaleY = -1;

    public ChatImageDrawable(Resources res, Bitmap bitmap, int trianglePointMargingTop, int trianglePointMargingLeft, int direction, int angel, int intrinsicW, int intrinsicH) {
        super(res, bitmap);
        mAngel = angel;
        getPaint().setAntiAlias(true);
        // The shader maps bitmap pixels one to one in unscaled canvas units, which is why the path
        // is built in bitmap units. CLAMP repeats the edge pixels wherever the path goes past the
        // bitmap.
        getPaint().setShader(new BitmapShader(getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mDir = direction;
        mTrianglePointMargingTop = trianglePointMargingTop;
        mTrianglePointMargingLeft = trianglePointMargingLeft;
        mIntrinsicW = intrinsicW;
        mIntrinsicH = intrinsicH;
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
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        fillScale();
    }

    private void fillScale() {
        Bitmap bitmap = getBitmap();
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();
        // Example: a 100x50 bitmap in 200x200 bounds gives scales of 2 and 4. Zero-size bounds
        // give a zero scale, which the divisions below turn into infinities.
        mScaleX = getBounds().width() * 1.0f / W;
        mScaleY = getBounds().height() * 1.0f / H;
        if (mPath == null) {
            mPath = new Path();
        } else {
            mPath.rewind();
        }
        // the path is built in bitmap coordinates, draw() scales it to the bounds
        float tw = mTrianglePointMargingLeft / mScaleX;
        float th = mTrianglePointMargingTop / mScaleY;
        // The base height is divided by the vertical scale, so once scaled it equals the depth in
        // pixels on screen. Example: depth 10 with scaleY 4 gives 2.5 bitmap units, which is 10 px
        // on screen.
        float separateW = mTrianglePointMargingLeft / mScaleY;
        float angelx = mAngel / mScaleX;
        float angely = mAngel / mScaleY;
        // The bounds origin is converted to bitmap units so that the canvas scale in draw maps it
        // back to the real position.
        float left = getBounds().left / mScaleX;
        float top = getBounds().top / mScaleY;
        if (mDir == DIRECTION_LEFT) {
            mPath.moveTo(left + tw, top + th - separateW / 2);
            mPath.lineTo(left, top + th);
            mPath.lineTo(left + tw, top + th + separateW / 2);
            // The body's far edges use the bitmap size W and H. After scaling they land exactly on
            // the bounds' right and bottom edges.
            mPath.addRoundRect(new RectF(left + tw, top, left + W, top + H), angelx, angely, Path.Direction.CCW);
            mPath.close();
        } else {
            mPath.moveTo(left + W - tw, top + th - separateW / 2);
            mPath.lineTo(left + W, top + th);
            mPath.lineTo(left + W - tw, top + th + separateW / 2);
            mPath.addRoundRect(new RectF(left, top, left + W - tw, top + H), angelx, angely, Path.Direction.CW);
            mPath.close();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // The scale is applied before drawing so the path and the shader's bitmap stretch by the
        // same factors. Restoring to the count undoes the scale for whatever is drawn next.
        canvas.scale(mScaleX, mScaleY);
        canvas.drawPath(mPath, getPaint());
        canvas.restoreToCount(saveCount);
    }

}

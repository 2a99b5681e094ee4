/*
 * Draws a left-pointing arrowhead as two filled rectangles that form an L, rotated by -45 degrees
 * and centred in the bounds. onBoundsChange computes the arrow size and both rectangles, and draw
 * depends on them, so bounds must be set before the first draw. The optional constructor width and
 * height only serve as the intrinsic size until bounds replace them.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 绘制左箭头图标
 */
public class BackArrowDrawable extends Drawable {
    private Paint paint;
    private Rect shaftRect;
    private Rect headRect;

    /**
     * w and h start as the constructor size (0 with the no-arg constructor) and are overwritten
     * with the bounds on each bounds change.
     */
    private int w;
    private int h;
    private int arrowSize;

    static {
        ReportUtil.by(2043119494);
    }

    public BackArrowDrawable() {
        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
    }

    public BackArrowDrawable(int width, int height) {
        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        this.w = width;
        this.h = height;
    }

    @Override
    public int getOpacity() {
        // Opacity follows the paint alpha alone: 0 gives TRANSPARENT, 255 gives OPAQUE, and
        // anything in between gives TRANSLUCENT.
        if (paint.getAlpha() == 0) {
            return PixelFormat.TRANSPARENT;
        } else if (paint.getAlpha() == 255) {
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        // A non-positive h defers to Drawable's default intrinsic height; getIntrinsicWidth below
        // treats w the same way.
        if (h > 0) {
            return h;
        }
        return super.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        if (w > 0) {
            return w;
        }
        return super.getIntrinsicWidth();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        w = bounds.width();
        h = bounds.height();
        // Example: 48x40 bounds give arrowSize 20 and rectSize 4. shaftRect is 4x20 starting at
        // the origin, and headRect spans x 4..20 over the top 4 pixels, an L whose corner is at
        // the origin.
        arrowSize = (w < h ? w : h) / 2;
        int rectSize = arrowSize / 5;
        if (shaftRect == null) {
            shaftRect = new Rect(0, 0, rectSize, arrowSize);
        } else {
            shaftRect.set(0, 0, rectSize, arrowSize);
        }
        if (headRect == null) {
            headRect = new Rect(rectSize, 0, arrowSize, rectSize);
        } else {
            headRect.set(rectSize, 0, arrowSize, rectSize);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Moves the L's corner to ((w - arrowSize) / 2, h / 2), which is (14, 20) for 48x40.
        // Rotating by -45 degrees then turns the arms up-right and down-right, so the corner
        // becomes the arrow's left point.
        canvas.translate((w - arrowSize) / 2, h / 2);
        canvas.rotate(-45);
        canvas.drawRect(shaftRect, paint);
        canvas.drawRect(headRect, paint);
        canvas.restore();
    }

    public void setColor(int color) {
        // Paint.setColor also replaces the alpha with the colour's alpha, which changes what
        // getOpacity returns.
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }
}

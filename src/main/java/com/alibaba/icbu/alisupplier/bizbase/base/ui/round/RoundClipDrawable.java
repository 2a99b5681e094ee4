/*
 * Wraps a bitmap, a bitmap drawable or a nine-patch and draws it clipped to a rounded rectangle
 * that fills the drawable's bounds. Each constructor sets one of the three sources, and every
 * method branches on whichever is non-null. onBoundsChange rebuilds the clip path and a
 * center-crop matrix, which draw applies before painting the source. Alpha and color filter go to
 * the source's own drawable or paint.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

class RoundClipDrawable extends Drawable {

    private BitmapDrawable bitmapDrawable;
    private NinePatchDrawable ninePatchDrawable;

    private Bitmap drawableBitmap;
    private Paint bitmapPaint;

    private float radius;

    /**
     * Rounded-rectangle clip outline, rebuilt on each bounds change; until then it is empty, so a
     * draw before bounds are set clips everything away.
     */
    private Path path = new Path();
    private RectF rectFBuf;
    /**
     * Null until the first bounds change that needs scaling; when null or reset, the source is
     * drawn unscaled at its natural size.
     */
    private Matrix matrix;

    public RoundClipDrawable(BitmapDrawable bitmapDrawable, float radius) {
        this.bitmapDrawable = bitmapDrawable;
        this.radius = radius;
        // Pins the wrapped drawable to its intrinsic size at the origin, so the center-crop
        // matrix, not the bounds, decides how it is scaled.
        this.bitmapDrawable.setBounds(0, 0, this.bitmapDrawable.getIntrinsicWidth(),
                this.bitmapDrawable.getIntrinsicHeight());
    }

    public RoundClipDrawable(Bitmap bitmap, float radius) {
        this.drawableBitmap = bitmap;
        this.radius = radius;

        // The bare bitmap has no drawable of its own, so this paint carries its alpha, color
        // filter and bitmap filtering.
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public RoundClipDrawable(NinePatchDrawable ninePatchDrawable, float radius) {
        this.radius = radius;
        this.ninePatchDrawable = ninePatchDrawable;
        // Starting size only; generatorClipPathAndMatrix later stretches the nine-patch to the
        // full bounds instead of scaling it.
        this.ninePatchDrawable.setBounds(0, 0, this.ninePatchDrawable.getIntrinsicWidth(),
                this.ninePatchDrawable.getIntrinsicHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Clipping before the matrix is applied keeps the rounded outline in bounds coordinates
        // while only the content is scaled and shifted.
        canvas.clipPath(path);

        if (matrix != null) {
            // This inner save needs no restore of its own: restoring to the outer count pops both
            // levels.
            canvas.save();
            canvas.concat(matrix);
        }

        if (bitmapDrawable != null) {
            bitmapDrawable.draw(canvas);
        } else if (drawableBitmap != null) {
            canvas.drawBitmap(drawableBitmap, 0, 0, bitmapPaint);
        } else if (ninePatchDrawable != null) {
            ninePatchDrawable.draw(canvas);
        }

        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int i) {
        if (bitmapDrawable != null) {
            bitmapDrawable.setAlpha(i);
        } else if (drawableBitmap != null) {
            bitmapPaint.setAlpha(i);
        } else if (ninePatchDrawable != null) {
            ninePatchDrawable.setAlpha(i);
        }
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (bitmapDrawable != null) {
            bitmapDrawable.setColorFilter(colorFilter);
        } else if (drawableBitmap != null) {
            bitmapPaint.setColorFilter(colorFilter);
        } else if (ninePatchDrawable != null) {
            ninePatchDrawable.setColorFilter(colorFilter);
        }
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        int opacity = getSourceOpacity();
        // The rounded corners are clipped away, so they never cover what lies behind.
        return opacity == PixelFormat.OPAQUE && radius > 0 ? PixelFormat.TRANSLUCENT : opacity;
    }

    private int getSourceOpacity() {
        if (bitmapDrawable != null) {
            return bitmapDrawable.getOpacity();
        } else if (drawableBitmap != null) {
            // A paint alpha of zero draws nothing, whatever the bitmap holds.
            if (bitmapPaint.getAlpha() == 0) {
                return PixelFormat.TRANSPARENT;
            } else {
                return drawableBitmap.hasAlpha() || bitmapPaint.getAlpha() < 255 ? PixelFormat.TRANSLUCENT
                        : PixelFormat.OPAQUE;
            }
        } else if (ninePatchDrawable != null) {
            return ninePatchDrawable.getOpacity();
        }
        return PixelFormat.OPAQUE;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        generatorClipPathAndMatrix(bounds);
    }

    private void generatorClipPathAndMatrix(Rect bounds) {
        if (rectFBuf == null) {
            rectFBuf = new RectF(bounds);
        } else {
            rectFBuf.set(bounds);
        }

        path.reset();
        path.addRoundRect(rectFBuf, radius, radius, Path.Direction.CCW);

        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        // Defaulting to the bounds size means the nine-patch case always matches and takes the
        // identity branch below.
        int bitmapWidth = boundsWidth;
        int bitmapHeight = boundsHeight;

        if (bitmapDrawable != null) {
            bitmapWidth = bitmapDrawable.getIntrinsicWidth();
            bitmapHeight = bitmapDrawable.getIntrinsicHeight();
        } else if (drawableBitmap != null) {
            bitmapWidth = drawableBitmap.getWidth();
            bitmapHeight = drawableBitmap.getHeight();
        } else {
            if (ninePatchDrawable != null) {
                ninePatchDrawable.setBounds(bounds);
            }
        }

        if (boundsWidth == bitmapWidth && boundsHeight == bitmapHeight) {
            if (matrix != null) {
                matrix.reset();
            }
        } else {

            // center-crop the content into the bounds
            float dx = 0, dy = 0, scale;

            // Compares aspect ratios by cross-multiplying: a wider source is scaled to fill the
            // height and shifted left by half its overflow. For a 400x200 bitmap in 100x100
            // bounds, 40000 > 20000, so scale = 0.5 and dx = (100 - 200) * 0.5 = -50.
            if (bitmapWidth * boundsHeight > boundsWidth * bitmapHeight) {
                scale = boundsHeight / (float) bitmapHeight;
                dx = (boundsWidth - bitmapWidth * scale) * 0.5f;
            } else {
                scale = boundsWidth / (float) bitmapWidth;
                dy = (boundsHeight - bitmapHeight * scale) * 0.5f;
            }

            if (matrix == null) {
                matrix = new Matrix();
            }
            matrix.reset();
            matrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels, and because the translation comes after the
            // scale it is in bounds units.
            matrix.postTranslate(Math.round(dx), Math.round(dy));
        }

    }
}

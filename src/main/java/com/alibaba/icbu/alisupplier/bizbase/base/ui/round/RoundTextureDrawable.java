/*
 * Draws a source image clipped to a rounded rectangle by baking it once into a texture bitmap the
 * size of the bounds. Each bounds change runs generatorMatrix, which picks a center-crop matrix,
 * and then generatorTexture. generatorTexture paints a white rounded mask and composites the
 * source over it with SRC_ATOP, so only pixels inside the mask stay. The source is released after
 * its first bake, and later bounds changes re-bake from the previous texture. draw only blits the
 * texture, using the shared paint that holds alpha and the color filter.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.round;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

class RoundTextureDrawable extends Drawable {
    /**
     * Stays null until scaling is needed, and is reset to identity when the source already matches
     * the bounds.
     */
    private Matrix matrix;
    private Paint paint;
    /**
     * Reused between bounds changes to hold the mask rectangle.
     */
    private RectF rectFBuf;
    private int radius;
    private Bitmap sourceBitmap;
    private Drawable sourceDrawable;
    /**
     * Stays null until bounds with a positive width and height arrive, so draw shows nothing
     * before then.
     */
    private Bitmap texture;
    private Paint tmpPaint;

    public RoundTextureDrawable(Bitmap sourceBitmap, float radius) {
        this.sourceBitmap = sourceBitmap;
        // The radius is rounded to whole pixels, so 7.5 becomes 8.
        this.radius = Math.round(radius);
        init();
    }

    public RoundTextureDrawable(BitmapDrawable drawable, float radius) {
        this.sourceDrawable = drawable;
        this.radius = Math.round(radius);
        // The drawable gets its intrinsic bounds so it paints at native size and only the matrix
        // scales it.
        this.sourceDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        init();
    }

    public RoundTextureDrawable(NinePatchDrawable ninePatchDrawable, float radius) {
        this.radius = Math.round(radius);
        this.sourceDrawable = ninePatchDrawable;
        // This starts at intrinsic size, but generatorMatrix later stretches the nine-patch to the
        // full bounds instead of scaling it.
        this.sourceDrawable.setBounds(0, 0, ninePatchDrawable.getIntrinsicWidth(), ninePatchDrawable.getIntrinsicHeight());
        init();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.texture != null) {
            canvas.drawBitmap(this.texture, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        return this.paint.getColorFilter();
    }

    /**
     * A fully transparent paint reports TRANSPARENT, and anything else reports TRANSLUCENT, since
     * the rounded corners are transparent.
     */
    @Override
    public int getOpacity() {
        int alpha = this.paint.getAlpha();
        if (alpha == 0) {
            return PixelFormat.TRANSPARENT;
        }
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        generatorMatrix(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    private void generatorMatrix(Rect rect) {
        RectF rectF = this.rectFBuf;
        if (rectF == null) {
            this.rectFBuf = new RectF(rect);
        } else {
            rectF.set(rect);
        }
        int width = rect.width();
        int height = rect.height();
        int sourceWidth = width;
        int sourceHeight = height;
        Drawable drawable = this.sourceDrawable;
        if (drawable != null) {
            if (!(drawable instanceof NinePatchDrawable)) {
                sourceWidth = drawable.getIntrinsicWidth();
                sourceHeight = this.sourceDrawable.getIntrinsicHeight();
            } else {
                drawable.setBounds(rect);
            }
        } else {
            Bitmap bitmap = this.sourceBitmap;
            if (bitmap != null) {
                sourceWidth = bitmap.getWidth();
                sourceHeight = this.sourceBitmap.getHeight();
            } else {
                // Once the source has been released, the previous texture is the source, so a new
                // size rescales the last bake.
                Bitmap oldTexture = this.texture;
                if (oldTexture != null) {
                    sourceWidth = oldTexture.getWidth();
                    sourceHeight = this.texture.getHeight();
                }
            }
        }
        // When the sizes match, the old scale is cleared so the source copies one to one.
        if (width == sourceWidth && height == sourceHeight) {
            Matrix matrix = this.matrix;
            if (matrix != null) {
                matrix.reset();
            }
            generatorTexture();
            return;
        }
        // Scale to cover the bounds and center the overflowing axis
        float dx = 0.0f;
        float dy = 0.0f;
        float scale;
        // The check compares aspect ratios by cross-multiplying, which avoids float division. A
        // 200x100 source in 100x100 bounds gives 20000 > 10000, so scale = 1.0 and dx = (100 -
        // 200) * 0.5 = -50, cropping 50 pixels from each side.
        if (sourceWidth * height > width * sourceHeight) {
            scale = (float) height / sourceHeight;
            dx = (width - (sourceWidth * scale)) * 0.5f;
        } else {
            scale = (float) width / sourceWidth;
            dy = (height - (sourceHeight * scale)) * 0.5f;
        }
        if (this.matrix == null) {
            this.matrix = new Matrix();
        }
        this.matrix.reset();
        this.matrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels before being applied after the scale.
        this.matrix.postTranslate(Math.round(dx), Math.round(dy));
        generatorTexture();
    }

    private void generatorTexture() {
        Rect rect = getBounds();
        // createBitmap needs a positive width and height, so empty bounds keep the old texture.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        Bitmap oldTexture = this.texture;
        // The old texture is kept in a local because it may be the source for this bake.
        this.texture = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Paint paint = this.tmpPaint;
        if (paint == null) {
            Paint newPaint = new Paint();
            this.tmpPaint = newPaint;
            newPaint.setAntiAlias(true);
            this.tmpPaint.setFilterBitmap(true);
        }
        Canvas canvas = new Canvas(this.texture);
        this.tmpPaint.setColor(Color.WHITE);
        // The opaque white rounded rectangle is the mask that SRC_ATOP keeps source pixels
        // against. The corners stay transparent.
        canvas.drawRoundRect(this.rectFBuf, this.radius, this.radius, this.tmpPaint);
        Matrix matrix = this.matrix;
        if (matrix != null) {
            // The matrix is applied only after the mask is drawn, so the mask stays in bounds
            // coordinates while the source is scaled.
            canvas.concat(matrix);
        }
        Drawable drawable = this.sourceDrawable;
        if (drawable != null) {
            Paint drawablePaint = null;
            if (drawable instanceof BitmapDrawable) {
                drawablePaint = ((BitmapDrawable) drawable).getPaint();
            } else if (drawable instanceof NinePatchDrawable) {
                drawablePaint = ((NinePatchDrawable) drawable).getPaint();
            }
            if (drawablePaint != null) {
                // The drawable's own paint is switched to SRC_ATOP for the draw and then reset, so
                // its mode isn't left changed.
                drawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
            this.sourceDrawable.draw(canvas);
            // The drawable is dropped after one bake, and later re-bakes come from the texture.
            this.sourceDrawable = null;
            if (drawablePaint != null) {
                drawablePaint.setXfermode(null);
                return;
            }
            return;
        }
        Bitmap source = this.sourceBitmap;
        if (source != null) {
            this.tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(source, 0.0f, 0.0f, this.tmpPaint);
            this.tmpPaint.setXfermode(null);
            // The bitmap is released after one bake, the same as the drawable source.
            this.sourceBitmap = null;
        } else if (oldTexture != null) {
            this.tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(oldTexture, 0.0f, 0.0f, this.tmpPaint);
            this.tmpPaint.setXfermode(null);
            // The old texture is recycled only after it has been copied into the new one.
            oldTexture.recycle();
        }
    }

    private void init() {
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
    }
}

/*
 * Draws the view's bitmap clipped to a circle, optionally in grey. On each draw, onDraw takes the
 * bitmap from a BitmapDrawable and has getCircleBitmap render it into a new square bitmap masked
 * by a circle sized from the view width. It then draws that bitmap at the top-left through the
 * shared paint, whose colour filter follows the flag set by setGreyFilter. A missing drawable, a
 * zero size, a non-bitmap drawable or a failed render falls back to the plain ImageView drawing.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 浮标icon
 */
public class WxRoundedImageView extends ImageView {
    /**
     * Each of red, green and blue becomes 0.3R + 0.6G + 0.1B, so every pixel turns grey at a
     * similar brightness, while alpha passes through unchanged.
     */
    static ColorMatrixColorFilter greyFilter = new ColorMatrixColorFilter(
            new float[]{
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0.3f, 0.6f, 0.1f, 0, 0,
                    0, 0, 0, 1, 0,});

    /**
     * Read on every onDraw; setGreyFilter only changes the flag, so the new look shows on the next
     * redraw.
     */
    boolean useGreyFilter = false;
    Paint paint = new Paint();

    public WxRoundedImageView(Context context) {
        super(context);
    }

    public WxRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WxRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static Bitmap getCircleBitmap(Bitmap bitmap, float radius, int glowSize) {
        if (bitmap == null) {
            return null;
        }
        // The cast binds before the multiply, so a radius of 24.5 gives 24 * 2 = 48; from onDraw,
        // a width of 100 gives radius 50 and a 100-pixel square.
        final int diameter = (int)radius * 2;
        if (glowSize < 0) {
            glowSize = 0;
        }
        try {
            Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.TRANSPARENT);
            final Rect dest = new Rect(0, 0, diameter, diameter);
            // Crops glowSize pixels off every source edge before scaling into the square; with 0,
            // the whole bitmap is stretched to the diameter.
            final Rect source = new Rect(glowSize, glowSize, bitmap.getWidth() - glowSize,
                    bitmap.getHeight() - glowSize);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            canvas.drawCircle(radius, radius, radius, paint);
            // SRC_IN keeps the bitmap only where the circle drawn just before is opaque, so the
            // circle must be drawn first.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            if (!bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, source, dest, paint);
            }
            canvas.save();
            canvas.restore();
            return output;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }

        Bitmap b = null;
        if (drawable instanceof BitmapDrawable) {
            b = ((BitmapDrawable)drawable).getBitmap();
        }
        if (b == null) {
            super.onDraw(canvas);
            return;
        }

        // The radius comes from the width only, so the mask is a width-sized square drawn at the
        // top-left whatever the height.
        Bitmap circleBitmap = getCircleBitmap(b, getWidth() / 2, 0);
        if (circleBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        if (useGreyFilter) {
            paint.setColorFilter(greyFilter);
        } else {
            paint.setColorFilter(null);
        }
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
        // A new bitmap is made on every draw, so it is freed right after use.
        circleBitmap.recycle();
    }

    public void setGreyFilter(boolean enable) {
        useGreyFilter = enable;
    }
}

package com.alibaba.icbu.alisupplier.bizbase.common.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Bitmap helpers for image views.
 */
public class ImageViewUtil {

    private static final float WATER_MARK_ANGLE = -30f;

    /**
     * A transparent bitmap of the given size with the text drawn on it again and again, tilted,
     * in the given color; textSize is in sp. A width or height below 1 counts as 1.
     */
    public static Bitmap genWaterMark(int width, int height, String text, Context context, int textSize, int color) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        if (text == null || text.length() == 0) {
            return bitmap;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
        float textWidth = paint.measureText(text);
        float stepX = textWidth * 1.5f + 1;
        float stepY = paint.getTextSize() * 4 + 1;
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(WATER_MARK_ANGLE, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        // The rotated canvas is covered from beyond its edges so the corners get text too.
        int extent = Math.max(bitmap.getWidth(), bitmap.getHeight());
        for (float y = -extent; y < extent * 2; y += stepY) {
            for (float x = -extent; x < extent * 2; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return bitmap;
    }
}

package com.cyrarex.kakalib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.File;

/**
 * Image helpers of the scan library.
 */
public class ImageTool {

    /**
     * Decodes the image file scaled down by a power of two until it fits in maxWidth x maxHeight.
     * Null when the file can't be decoded.
     */
    public static Bitmap createThumbnail(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * A width x height copy of the bitmap with corners rounded by radiusDp (in dp); a corner whose
     * square flag is set (top left, top right, bottom left, bottom right) stays square.
     */
    public static Bitmap toRoundCorner(Context context, Bitmap bitmap, int radiusDp, int width, int height,
            boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        float radius = radiusDp * context.getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        float halfW = width / 2f;
        float halfH = height / 2f;
        if (squareTopLeft) {
            canvas.drawRect(0, 0, halfW, halfH, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(halfW, 0, width, halfH, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, halfH, halfW, height, paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(halfW, halfH, width, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, width, height), paint);
        return output;
    }
}

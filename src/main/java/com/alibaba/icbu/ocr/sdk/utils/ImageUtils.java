package com.alibaba.icbu.ocr.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

/**
 * Image helpers of the card camera.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * The file path of an image uri, as the seller app finds it; null when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        return com.alibaba.icbu.app.seller.util.ImageUtils.getPath(context, uri);
    }

    /**
     * The bitmap scaled to width x height and turned by rotation degrees (the result is height x
     * width for 90 and 270). The same instance comes back when nothing changes.
     */
    public static Bitmap getScaledAndRotatedBitmap(Bitmap bitmap, int width, int height, int rotation) {
        int degrees = ((rotation % 360) + 360) % 360;
        if (bitmap.getWidth() == width && bitmap.getHeight() == height && degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * Loads a bitmap from a file and, when it is at least maxWidth wide, scales it to exactly that
 * width while keeping its aspect ratio.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ImageUtils {
    public static Bitmap getFitBitmap(String filename, int maxWidth, int maxHeight, Context context) {

        Bitmap bitmap = BitmapFactory.decodeFile(filename);
        if (bitmap == null || bitmap.getWidth() < maxWidth) {
            return bitmap;
        }
        // Example: 2000x1000 with maxWidth 1000 gives a ratio of 0.5 and a 1000x500 result.
        float scale = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        int newHeight = (int) (scale * maxWidth);
        return Bitmap.createScaledBitmap(bitmap, maxWidth, newHeight, false);
    }

}

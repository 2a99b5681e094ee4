// Stand-in for the outside library com.alibaba.feedback.utils (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    /**
     * A JPEG copy of the picture, at most 1920 pixels a side, in the cache folder under the same
     * file name (callers match the copy to the original by name); the original file when it can't
     * be decoded or written.
     */
    public static File compressImage(Context context, File file) {
        if (context == null || file == null || !file.isFile()) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return file;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        File dir = new File(context.getCacheDir(), "feedback_images");
        if (!dir.exists() && !dir.mkdirs()) {
            bitmap.recycle();
            return file;
        }
        File out = new File(dir, file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream) ? out : file;
        } catch (IOException e) {
            return file;
        } finally {
            bitmap.recycle();
        }
    }
}

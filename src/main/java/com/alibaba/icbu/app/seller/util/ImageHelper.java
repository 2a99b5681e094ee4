package com.alibaba.icbu.app.seller.util;

import android.alibaba.support.util.ImageTools;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decoding of the images that AsyncBitmap keeps in its file cache.
 */
public class ImageHelper {

    private ImageHelper() {
    }

    /**
     * The sample size that brings the image of options (bounds decoded) within maxNumOfPixels
     * pixels and, when minSideLength isn't -1, its shorter side near minSideLength.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        return ImageTools.computeSampleSize(options, minSideLength, maxNumOfPixels);
    }

    /**
     * Decodes the cached image fileName: from the app's folder cacheDir on external storage when
     * that is mounted, else from the app's files. Returns null when the file is missing or
     * doesn't decode.
     */
    public static Bitmap getBitmap(Context context, String fileName, String cacheDir) {
        if (fileName == null) {
            return null;
        }
        File dir = FileUtils.checkSaveLocationExists() ? FileUtils.getAppExtFileDir(cacheDir) : null;
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        if (!file.exists()) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = computeSampleSize(opts, -1, AsyncBitmap.MAX_SIZE);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }
}

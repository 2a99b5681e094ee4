package com.alibaba.intl.android.picture.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers of the picture module.
 */
public class ImageUtil {

    /**
     * @return the screen's width and height in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Gives a url that lacks a scheme one: "//host/path" and "host/path" become https urls.
     */
    public static String completeUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return "https://" + url;
    }

    /** Whether the platform decodes every kind of WebP, transparency included (API 18 and up). */
    public static boolean isSupportWebpVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The largest power-of-two sample size that keeps the decoded image at least as large as the
     * requested size; 1 when no size is requested.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the photo at the path, sampled down to about the given size; null when it can't be
     * decoded.
     */
    public static Bitmap getPhotoThumb(String photoPath, int width, int height) {
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(photoPath, options);
    }

    /** Scales the bitmap to exactly the given size; null stays null. */
    public static Bitmap getScaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Scales the bitmap so that its longer side is the given size, keeping its proportions. */
    public static Bitmap zoomBitmap(Bitmap bitmap, int targetSize) {
        if (bitmap == null || targetSize <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = (float) targetSize / Math.max(width, height);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /** {@link #zoomAndSaveImg(File, long, int)} at JPEG quality 90. */
    public static boolean zoomAndSaveImg(File file, long maxPixels) {
        return zoomAndSaveImg(file, maxPixels, 90);
    }

    /**
     * Shrinks the image file in place until it holds no more than maxPixels pixels, and writes it
     * back as JPEG of the given quality.
     *
     * @return whether the file was rewritten
     */
    public static boolean zoomAndSaveImg(File file, long maxPixels, int quality) {
        if (file == null || !file.isFile() || maxPixels <= 0) {
            return false;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return false;
        }
        int sample = 1;
        while ((long) (width / sample) * (height / sample) > maxPixels * 4L) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            double scale = Math.sqrt((double) maxPixels / pixels);
            int newWidth = Math.max(1, (int) (bitmap.getWidth() * scale));
            int newHeight = Math.max(1, (int) (bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.ignoreException(e);
            return false;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

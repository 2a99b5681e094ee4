package com.alibaba.intl.android.picture.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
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

    /**
     * Scales the bitmap to the target width, keeping its proportions, and turns it by the given
     * degrees; the bitmap as it is when it is null or the width isn't positive.
     */
    public static Bitmap xform(Bitmap bitmap, int targetWidth, int degree) {
        if (bitmap == null || targetWidth <= 0) {
            return bitmap;
        }
        float scale = (float) targetWidth / bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        if (degree % 360 != 0) {
            matrix.postRotate(degree);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the bytes sampled down to about the requested size; null when they can't be decoded. */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        if (data == null || length <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    /** Decodes the resource sampled down to about the requested size. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** The bitmap as PNG bytes; null for a null bitmap. */
    public static byte[] getBitmapByteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getBitmapFromByteArray(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Decodes a Base64 picture, with or without a "data:...;base64," head; null when it isn't one. */
    public static Bitmap getBitmapFromBase64(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        try {
            return getBitmapFromByteArray(Base64.decode(base64, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Decodes the file at full size; null when it can't be decoded. */
    public static Bitmap decodeFileNoSize(File f) {
        if (f == null || !f.isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(f.getAbsolutePath());
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes the file so that neither side is much larger than maxSize (power-of-two sampling). */
    public static Bitmap decodeFile(File f, int maxSize) {
        if (f == null || !f.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        options.inSampleSize = sampleForMaxSide(options.outWidth, options.outHeight, maxSize);
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes the bytes so that neither side is much larger than reqSize. */
    public static Bitmap decodeFile(byte[] buff, int reqSize) throws OutOfMemoryError {
        if (buff == null || buff.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buff, 0, buff.length, options);
        options.inSampleSize = sampleForMaxSide(options.outWidth, options.outHeight, reqSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(buff, 0, buff.length, options);
    }

    /** Decodes the file at full size when it is within maxSize per side, sampled down otherwise. */
    public static Bitmap decodeFileIfLargeThenMaxSize(File f, int maxSize) {
        return decodeFile(f, maxSize);
    }

    /** Decodes the file so that it fits the screen-sized default of 1024 pixels per side. */
    public static Bitmap decodeFile(File f) {
        return decodeFile(f, 1024);
    }

    private static int sampleForMaxSide(int width, int height, int maxSize) {
        int sample = 1;
        if (maxSize <= 0 || width <= 0 || height <= 0) {
            return sample;
        }
        while (Math.max(width, height) / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Writes a JPEG thumbnail of the picture at srcPath to desFile, at most size[0] by size[1]
     * pixels (the proportions kept).
     */
    public static void createThumbnail(String srcPath, File desFile, int[] size) {
        if (TextUtils.isEmpty(srcPath) || desFile == null || size == null || size.length < 2) {
            return;
        }
        Bitmap bitmap = getPhotoThumb(srcPath, size[0], size[1]);
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight()));
        Bitmap scaled = scale < 1f ? getScaleBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale))) : bitmap;
        writeJpeg(scaled, desFile, 90);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
    }

    /** Decodes the picture bytes and writes them as a JPEG file at filePath. */
    public static void createThumbnail(String filePath, byte[] imgBuffer) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Bitmap bitmap = getBitmapFromByteArray(imgBuffer);
        if (bitmap != null) {
            writeJpeg(bitmap, new File(filePath), 90);
            bitmap.recycle();
        }
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtil.ignoreException(e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Draws the drawable into a bitmap of its intrinsic size (1 by 1 when it has none). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The bitmap with its mirror image below it, the mirror fading out. */
    public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final int gap = 4;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix, false);
        Bitmap result = Bitmap.createBitmap(width, height + height / 2 + gap, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + gap, null);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, height, 0, result.getHeight() + gap, 0x70ffffff, 0x00ffffff,
                Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, result.getHeight() + gap, paint);
        reflection.recycle();
        return result;
    }

    /** The bitmap with corners rounded by the given radius. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) throws OutOfMemoryError {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rect, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        return getRoundedCornerBitmap(bitmap, pixels);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        return toGrayscale(bmpOriginal, 255);
    }

    /** A grey copy of the bitmap, drawn with the given opacity (0 to 255). */
    public static Bitmap toGrayscale(Bitmap bmpOriginal, int opacity) {
        if (bmpOriginal == null) {
            return null;
        }
        Bitmap gray = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(Math.max(0, Math.min(255, opacity)));
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return gray;
    }

    /**
     * Writes a frame of the video at videoPath to the cache folder as JPEG and gives its path;
     * null when no frame can be taken.
     */
    public static String getVideoThumbnailPath(Context context, String videoPath) {
        if (context == null || TextUtils.isEmpty(videoPath)) {
            return null;
        }
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "video_thumb_" + Integer.toHexString(videoPath.hashCode()) + ".jpg");
        boolean written = writeJpeg(frame, file, 85);
        frame.recycle();
        return written ? file.getAbsolutePath() : null;
    }

    /** The path of the media store's thumbnail of the video with this id; null when it has none. */
    public static String getVideoThumbnail(Context context, long videoId) {
        if (context == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                    new String[]{String.valueOf(videoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            LogUtil.ignoreException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** The smallest power of two not below the value (1 for values below 1). */
    public static int nextPowerOf2(int a) {
        if (a <= 1) {
            return 1;
        }
        return Integer.highestOneBit(a - 1) << 1;
    }

    public static Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {
        return getScaleBitmap(bitmap, width, height);
    }

    public static Bitmap reSizeBitmap(String path, int width, int height) {
        Bitmap bitmap = getPhotoThumb(path, width, height);
        Bitmap scaled = getScaleBitmap(bitmap, width, height);
        if (scaled != bitmap && bitmap != null) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The bitmap scaled to the size with corners rounded by a tenth of its shorter side. */
    public static Bitmap reSizeBitmapWithRoundedCorner(Bitmap bitmap, int width, int height) {
        Bitmap scaled = reSizeBitmap(bitmap, width, height);
        if (scaled == null) {
            return null;
        }
        return getRoundedCornerBitmap(scaled, Math.min(scaled.getWidth(), scaled.getHeight()) / 10f);
    }

    public static Bitmap reSizeBitmapWithRoundedCorner(String path, int width, int height) {
        Bitmap scaled = reSizeBitmap(path, width, height);
        if (scaled == null) {
            return null;
        }
        Bitmap rounded = getRoundedCornerBitmap(scaled, Math.min(scaled.getWidth(), scaled.getHeight()) / 10f);
        scaled.recycle();
        return rounded;
    }

    /** Decodes the photo and turns it upright as its EXIF orientation says. */
    public static Bitmap adjustThePhotoOrientation(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no such file: " + file);
        }
        Bitmap bitmap = decodeFile(file);
        if (bitmap == null) {
            return null;
        }
        int degree;
        switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The bitmap scaled down to maxWidth when wider, keeping its proportions. With doCheck the
     * height is also kept within the 2048 pixels that hardware-drawn bitmaps allow.
     */
    public static Bitmap cteateBitmapWithMaxWidth(Bitmap bitmap, int maxWidth, boolean doCheck) {
        if (bitmap == null || maxWidth <= 0) {
            return bitmap;
        }
        float scale = Math.min(1f, (float) maxWidth / bitmap.getWidth());
        if (doCheck) {
            scale = Math.min(scale, 2048f / bitmap.getHeight());
        }
        if (scale >= 1f) {
            return bitmap;
        }
        return getScaleBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)));
    }

    public static Bitmap cteateBitmapWithMaxWidth(String path, int maxWidth, boolean doCheck) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = getPhotoThumb(path, Math.max(maxWidth, 1), 1);
        } catch (OutOfMemoryError e) {
            return null;
        }
        Bitmap result = cteateBitmapWithMaxWidth(bitmap, maxWidth, doCheck);
        if (result != bitmap && bitmap != null) {
            bitmap.recycle();
        }
        return result;
    }
}

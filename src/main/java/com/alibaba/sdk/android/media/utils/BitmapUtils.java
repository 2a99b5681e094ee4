/*
 * Decodes, downsamples, re-encodes and rotates Android bitmaps. Each decoding path works in two
 * passes: a bounds-only decode fills outWidth and outHeight, calculateInSampleSize turns them into
 * a sample factor, and a second decode yields the reduced bitmap. The compress helpers round-trip
 * bitmaps through in-memory PNG bytes. readPictureDegree and rotateBitmap together let callers
 * correct orientation.
 */
package com.alibaba.sdk.android.media.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public final class BitmapUtils {
    public static final int MAX_HEIGHT = 1280;
    public static final int MAX_WIDTH = 720;
    private static final String TAG = "BitmapUtils";

    /**
     * Takes the smaller of the two rounded ratios, which is the gentler reduction. For example, a
     * 3000×4000 image against 720×1280 gives round(4000/1280)=3 and round(3000/720)=4, so 3 is
     * used. Returns 1 when the image already fits both limits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            return Math.min(Math.round(((float) height) / ((float) reqHeight)), Math.round(((float) width) / ((float) reqWidth)));
        }
        return 1;
    }

    public static Bitmap compress(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // If the PNG output exceeds 1 MB, the image is encoded again at quality 50 before
        // decoding.
        if ((baos.toByteArray().length / 1024) > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.PNG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        // MAX_WIDTH is passed as both the width and the height target, so the image is reduced
        // toward a 720×720 box. The decoded result then goes through compressBitmap's size loop.
        newOpts.inSampleSize = calculateInSampleSize(newOpts, MAX_WIDTH, MAX_WIDTH);
        newOpts.inJustDecodeBounds = false;
        // the bounds pass consumed the stream; rewind before decoding the pixels
        isBm.reset();
        return compressBitmap(BitmapFactory.decodeStream(isBm, null, newOpts));
    }

    /**
     * Re-encodes, lowering quality by 10 per pass, until the output is at most 100 KB or quality
     * reaches 10. It then
     * decodes a new Bitmap from those bytes; the input is not modified.
     */
    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while ((baos.toByteArray().length / 1024) > 100 && options > 10) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.PNG, options, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static synchronized Bitmap createBitmap(byte[] data, int maxWidth, int maxHeight) {
        Bitmap decodeByteArray;
        synchronized (BitmapUtils.class) {
            // Null input, empty input and any Throwable thrown while decoding all give null.
            if (data == null) {
                decodeByteArray = null;
            } else if (data.length == 0) {
                decodeByteArray = null;
            } else {
                try {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
                    newOpts.inSampleSize = calculateInSampleSize(newOpts, maxWidth, maxHeight);
                    newOpts.inJustDecodeBounds = false;
                    decodeByteArray = BitmapFactory.decodeByteArray(data, 0, data.length, newOpts);
                } catch (Throwable e) {
                    MediaLog.e(TAG, "createBitmap  error:" + e.getMessage());
                    MediaLog.printStack(e);
                    decodeByteArray = null;
                }
            }
        }
        return decodeByteArray;
    }

    public static Bitmap getBitmap(String path, int maxWidth, int maxHeight) {
        if (IoUtils.isBlankFile(path)) {
            return null;
        }
        // If either limit is zero or negative, both fall back to 720×1280.
        if (maxWidth <= 0 || maxHeight <= 0) {
            maxWidth = MAX_WIDTH;
            maxHeight = 1280;
        }
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, newOpts);
        newOpts.inSampleSize = calculateInSampleSize(newOpts, maxWidth, maxHeight);
        newOpts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, newOpts);
    }

    public static int[] getImageDimension(File imageFile) {
        if (IoUtils.isBlankFile(imageFile)) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            // Height comes first in the returned pair. A blank file or an exception gives null.
            return new int[]{options.outHeight, options.outWidth};
        } catch (Exception e) {
            MediaLog.e(TAG, "getImageDimension():" + e.toString());
            return null;
        }
    }

    public static Bitmap getSmallBitmap(String path) {
        if (IoUtils.isBlankFile(path)) {
            return null;
        }
        // Downsamples to fit 720×1280, then re-encodes through compressBitmap.
        Bitmap bitmap = getBitmap(path, MAX_WIDTH, 1280);
        if (bitmap != null) {
            bitmap = compressBitmap(bitmap);
        }
        return bitmap;
    }

    public static synchronized byte[] getSmallBitmapBytes(String path, int maxWidth, int maxHeight, int quality) {
        byte[] byteArray;
        synchronized (BitmapUtils.class) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // quality is passed straight to the PNG encoder.
            getBitmap(path, maxWidth, maxHeight).compress(Bitmap.CompressFormat.PNG, quality, baos);
            byteArray = baos.toByteArray();
        }
        return byteArray;
    }

    public static int readPictureDegree(String path) throws Exception {
        // EXIF orientation values 3, 6 and 8 map to 180, 90 and 270 degrees. Any other value gives
        // 0, including the default 1 used when the tag is missing.
        switch (new ExifInterface(path).getAttributeInt("Orientation", 1)) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);
        // Rotates the full bitmap with filtering on. createBitmap sizes the result to fit the
        // rotated bounds.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    /**
     * Encodes once at the given quality, with no size loop, unlike the one-argument overload.
     */
    public static Bitmap compressBitmap(Bitmap image, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
    }

    public static Bitmap createVideoThumbnail(String uri) {
        return ThumbnailUtils.createVideoThumbnail(uri, 1);
    }
}

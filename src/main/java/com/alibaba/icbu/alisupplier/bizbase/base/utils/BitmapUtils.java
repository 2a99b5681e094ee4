package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

/**
 * Bitmap size helpers.
 */
public class BitmapUtils {

    /**
     * The scale that fits (FIT_INSIDE) or fills (CROP) an image of the source size into the target
     * size; without stretch an image is never scaled up.
     */
    public static float computeImageScale(int srcWidth, int srcHeight, int targetWidth, int targetHeight,
                                          ViewScaleType viewScaleType, boolean stretch) {
        return ImageSizeUtils.computeImageScale(new ImageSize(srcWidth, srcHeight),
                new ImageSize(targetWidth, targetHeight), viewScaleType, stretch);
    }

    /**
     * The bitmap scaled by computeImageScale to the target size; the bitmap itself when the scale
     * is 1. With recycleSrc the source is recycled once a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap src, int targetWidth, int targetHeight,
                                     ViewScaleType viewScaleType, boolean stretch, boolean recycleSrc) {
        if (src == null) {
            return null;
        }
        float scale = computeImageScale(src.getWidth(), src.getHeight(), targetWidth, targetHeight, viewScaleType, stretch);
        if (scale == 1f) {
            return src;
        }
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, width, height, true);
        if (recycleSrc && scaled != src) {
            src.recycle();
        }
        return scaled;
    }

    /**
     * Decodes the image file scaled to fit inside reqWidth x reqHeight (a size of zero or less
     * leaves that side free), never scaled up; with needRotate it is turned by degree. rect holds
     * the file's own width and height. mimeType and quality are those the caller will compress
     * with; decoding does not depend on them.
     */
    public static Bitmap scaleBitMap(String fileName, Rect rect, int reqWidth, int reqHeight, String mimeType,
                                     boolean needRotate, int degree, int quality) {
        int srcWidth = rect != null ? rect.width() : 0;
        int srcHeight = rect != null ? rect.height() : 0;
        if (srcWidth <= 0 || srcHeight <= 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, bounds);
            srcWidth = bounds.outWidth;
            srcHeight = bounds.outHeight;
        }
        boolean turned = needRotate && (degree % 180 != 0);
        int targetWidth = reqWidth > 0 ? reqWidth : Integer.MAX_VALUE;
        int targetHeight = reqHeight > 0 ? reqHeight : Integer.MAX_VALUE;
        int shownWidth = turned ? srcHeight : srcWidth;
        int shownHeight = turned ? srcWidth : srcHeight;
        float scale = 1f;
        if (shownWidth > 0 && shownHeight > 0) {
            scale = Math.min(1f, Math.min(targetWidth / (float) shownWidth, targetHeight / (float) shownHeight));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (scale > 0 && scale * options.inSampleSize * 2 <= 1f) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(fileName, options);
        if (decoded == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        float rest = scale * options.inSampleSize;
        if (rest < 1f) {
            matrix.postScale(rest, rest);
        }
        if (needRotate && degree % 360 != 0) {
            matrix.postRotate(degree);
        }
        if (matrix.isIdentity()) {
            return decoded;
        }
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (result != decoded) {
            decoded.recycle();
        }
        return result;
    }
}

package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.graphics.Bitmap;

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
}

package com.alibaba.icbu.alisupplier.bizbase.base.utils;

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
}

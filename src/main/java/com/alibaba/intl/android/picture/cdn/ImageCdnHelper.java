package com.alibaba.intl.android.picture.cdn;

/**
 * App-wide settings of the image CDN rewriting.
 */
public class ImageCdnHelper {

    private static volatile int sGlobalImageQ = -1;

    /**
     * Sets the quality, in percent (0 to 100), asked of the CDN for every image; a value out of
     * range clears the setting.
     */
    public static void configGlobalImageQ(int qPercent) {
        sGlobalImageQ = qPercent >= 0 && qPercent <= 100 ? qPercent : -1;
    }
}

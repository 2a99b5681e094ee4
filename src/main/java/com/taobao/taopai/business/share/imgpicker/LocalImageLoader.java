/*
 * Hands out one shared LocalImageLoader, created on the first call to getInstance.
 */
package com.taobao.taopai.business.share.imgpicker;

public class LocalImageLoader {
    private static LocalImageLoader sInstance;
    public static LocalImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new LocalImageLoader();
        }
        return sInstance;
    }
}

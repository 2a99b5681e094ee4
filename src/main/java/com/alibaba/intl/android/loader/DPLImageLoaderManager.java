package com.alibaba.intl.android.loader;

/**
 * Holds the image loader that the design-library views use; null until the app sets one.
 */
public class DPLImageLoaderManager {

    private static volatile IDPLImageLoader sImageLoader;

    public static void setImageLoader(IDPLImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static IDPLImageLoader getImageLoader() {
        return sImageLoader;
    }
}

package com.alibaba.intl.android.picture.phenix.compat;

import android.os.Build;

/**
 * Platform facts that the Phenix loader is set up with.
 */
public class PhenixInitializer {

    /**
     * Whether the platform decodes WebP, transparency included (API 18 and up).
     */
    public static boolean isWebSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Whether the image loader runtime, and with it Phenix, has been set up.
     */
    public static boolean isInited() {
        return com.alibaba.intl.android.picture.ImageLoaderRuntime.isInited();
    }
}

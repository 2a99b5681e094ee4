/*
 * Supplies fallback values for ILiveDynamicManager implementations: a null library path, an empty
 * real directory, and a no-op when a download is refused.
 */
package com.alibaba.icbu.cloudmeeting.dynamic;

/**
 * Used to supply default dynamic implementation.
 */
public final class DynamicDefaults {

    public static String getDefaultSoPath(ILiveDynamicManager dynamicManager) {
        return null;
    }

    public static String getDefaultRealSoDirectory(ILiveDynamicManager dynamicManager) {
        return "";
    }

    public static void onUserRefuseDownload(ILiveDynamicManager dynamicManager) {
    }

}

/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.jsbridge.utils;

import android.graphics.Bitmap;

public class WVUtils {
    public static long saveBitmapToCache(Bitmap p0) {
        return 0L;
    }

    public static String getVirtualPath(long p0) {
        return null;
    }
}

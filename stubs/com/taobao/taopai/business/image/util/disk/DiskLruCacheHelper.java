/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.image.util.disk): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.image.util.disk;

import android.graphics.Bitmap;

public class DiskLruCacheHelper {
    public static String syncStoreBitmap(Object p0, Bitmap p1, String p2) {
        return null;
    }
}

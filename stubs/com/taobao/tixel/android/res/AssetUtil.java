/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.res): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.res;

import android.content.res.AssetManager;

public class AssetUtil {
    public static Object getByteBuffer(AssetManager p0, String p1) {
        return null;
    }

    public static byte[] getByteArray(AssetManager p0, String p1) {
        return null;
    }
}

/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

import android.content.Context;

public class WXFileUtils {
    public static String loadAsset(String p0, Context p1) {
        return null;
    }
}

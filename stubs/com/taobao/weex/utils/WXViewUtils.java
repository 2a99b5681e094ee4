/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use. Sizes scale between the page's viewport
 * width and the screen's width in pixels.
 */
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    public static Object getWebPxByWidth(int p0, Object p1) {
        return null;
    }

    /** A size given against a viewport of customViewport page pixels, in screen pixels. */
    public static float getRealPxByWidth(float pxValue, int customViewport) {
        if (Float.isNaN(pxValue) || customViewport <= 0) {
            return pxValue;
        }
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        return pxValue * screenWidth / customViewport;
    }

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

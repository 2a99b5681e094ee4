/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget.utils;

import android.content.Context;

public class DXScreenTool {
    public static float dip2px(Context p0, Object p1) {
        return 0f;
    }

    public static int getDefaultWidthSpec() {
        return 0;
    }

    public static int getDefaultHeightSpec() {
        return 0;
    }

    public static float ap2px(Context p0, float p1) {
        return 0f;
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

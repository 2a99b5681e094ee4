/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
    /** A size given on a design of designWidth units, in pixels of this screen's width. */
    public static float getRealPxByWidth(double value, int designWidth) {
        if (designWidth <= 0) {
            return 0;
        }
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return (float) (value * metrics.widthPixels / designWidth);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

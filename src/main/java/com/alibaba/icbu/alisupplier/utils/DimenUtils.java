/*
 * Reads the system Resources' display metrics anew on every call, so each result reflects the
 * current metrics.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions and screen size, from the display's metrics.
 */
public class DimenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 1.5 dp at
        // density 3 gives 4.5 + 0.5, which is 5 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}

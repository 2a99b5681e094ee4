package com.alibaba.intl.android.header.utils;

import android.graphics.Color;

/**
 * Colour helpers of the header and widget views.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The colour with its alpha set to the given fraction (0..1) of opaque.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        float clamped = Math.max(0f, Math.min(1f, alpha));
        int a = Math.round(clamped * 255);
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }
}

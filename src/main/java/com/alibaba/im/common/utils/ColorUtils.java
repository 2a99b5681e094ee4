package com.alibaba.im.common.utils;

import android.graphics.Color;

/**
 * Colors of the three stops of a skeleton's highlight sweep. In the pattern, 0 is the background
 * color made fully transparent and 1 is the highlight color.
 */
public class ColorUtils {

    private static int transparent(int color) {
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Transparent, highlight, transparent: the highlight band in the middle of the sweep.
     */
    public static int[] generateColorTransparent010(int highLight, int background) {
        int clear = transparent(background);
        return new int[]{clear, highLight, clear};
    }

    /**
     * Transparent, highlight, highlight: the last sweep, which leaves the highlight behind it.
     */
    public static int[] generateColorTransparent011(int highLight, int background) {
        return new int[]{transparent(background), highLight, highLight};
    }
}

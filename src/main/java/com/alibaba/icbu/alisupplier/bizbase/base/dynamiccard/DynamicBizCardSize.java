/*
 * Holds a width and height, plus a mode string for each axis that is compared against the fill,
 * max and fix constants.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard;

public class DynamicBizCardSize {
    public String widthType;
    public String heightType;
    public int width;
    public int height;

    public final static String FILL = "fill";
    public final static String MAX = "max";
    public final static String FIX = "fix";

    /**
     * Tests the width mode only; unlike fixWidth, the width value itself is not checked.
     */
    public boolean fill() {
        if (!FILL.equals(widthType)) {
            return false;
        }
        return true;
    }

    public boolean fillHeight() {
        if (!FILL.equals(heightType)) {
            return false;
        }
        return true;
    }

    /**
     * A fixed height counts only with mode fix and a positive height, so fix with 0 gives false.
     */
    public boolean fixHeight() {
        if (!FIX.equals(heightType)) {
            return false;
        }
        if (height <= 0) {
            return false;
        }
        return true;
    }

    public boolean fixWidth() {
        if (!FIX.equals(widthType)) {
            return false;
        }
        if (width <= 0) {
            return false;
        }
        return true;
    }
}

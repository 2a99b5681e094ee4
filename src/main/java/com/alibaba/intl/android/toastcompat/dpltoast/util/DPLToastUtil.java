/*
 * Converts dp to pixels using the system display density.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.util;

import android.content.res.Resources;

/**
 * 吐司用到的尺寸换算
 */
public final class DPLToastUtil {

    private DPLToastUtil() {}

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 12dp at density 2.625 gives 31.5 + 0.5, so 32 px.
        return (int) (dp * density + 0.5f);
    }
}

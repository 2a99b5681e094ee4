package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * View helpers of the meeting pages.
 */
public class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Density-independent pixels to pixels on this device, rounded to the nearest pixel.
     */
    public static int dp2Px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }
}

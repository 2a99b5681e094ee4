package com.taobao.android.abilitykit.utils;

import android.content.Context;

/**
 * Screen measures: turns density-independent pixels into pixels of the given context's display.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

/*
 * Converts a dp value to pixels using the context's display density, adding 0.5 before truncating
 * to round.
 */
package com.alibaba.icbu.app.seller.ui.widget;

import android.content.Context;

/**
 * Size conversions of the wheel widgets.
 */
public class Utils {

    private Utils() {
    }

    public static int dipToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}

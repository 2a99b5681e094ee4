/*
 * Converts density-independent pixels to whole screen pixels for the context's display.
 */
package android.alibaba.support.base.compatcommon;

import android.content.Context;
import android.util.TypedValue;

/**
 * Display helpers shared by the support widgets.
 */
public final class LollipopCompatSingleton {

    private LollipopCompatSingleton() {
    }

    public static int dp2px(Context context, float dp) {
        // applyDimension scales dp by the display density and Math.round takes the nearest pixel;
        // for example, 10dp at density 1.5 gives 15px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics()));
    }
}

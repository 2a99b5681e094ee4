/*
 * Converts dp and sp to pixels using the context's display metrics, and reads the screen size from
 * the system resources.
 */
package com.alibaba.mobileim.utility;

public class DensityUtil {
    public static int dip2px(android.content.Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public static int dip2px(android.content.Context context, int dp) { return dip2px(context, (float) dp); }
    /**
     * System resources take no context, so these sizes follow the default display metrics.
     */
    public static int getScreenHeight() { return android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels; }
    public static int getScreenWidth() { return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels; }
    public static int sp2px(android.content.Context context, int sp) { return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f); }
}

package com.alibaba.icbu.app.seller.view.linechart;

/**
 * Size conversions for the chart.
 */
public class ChartUtils {

    private ChartUtils() {
    }

    /**
     * Pixels for the given density-independent size, rounded to the nearest pixel.
     */
    public static int dp2px(float density, int dp) {
        if (dp == 0) {
            return 0;
        }
        return (int) (dp * density + 0.5f);
    }
}

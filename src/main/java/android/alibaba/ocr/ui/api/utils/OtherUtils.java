package android.alibaba.ocr.ui.api.utils;

import android.content.Context;

/**
 * Small helpers of the OCR pages.
 */
public class OtherUtils {

    /**
     * Density-independent pixels to pixels, rounded; e.g. 117 at density 2 gives 234.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

package android.alibaba.ocr.ui.api.utils;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * The application context and screen measures of the OCR pages.
 */
public class AppUtils {

    public static Context getApplicationContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * Density-independent pixels to pixels, rounded; e.g. 24 at density 3 gives 72.
     */
    public static int dp2px(float dp) {
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

package android.alibaba.ocr.ui.api.utils;

import android.os.Build;

/**
 * Whether a page may draw under the status bar.
 */
public class ImmersionUtils {

    /**
     * Drawing under a transparent status bar needs Android 5.0 (API 21).
     */
    public static boolean isSupportImmersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

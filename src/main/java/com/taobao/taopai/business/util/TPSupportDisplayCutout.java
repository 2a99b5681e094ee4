package com.taobao.taopai.business.util;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Reads the display cutout from window insets.
 */
public class TPSupportDisplayCutout {

    public static boolean isCutoutScreen(Context context, WindowInsets insets) {
        return getCutout(insets) != null;
    }

    /**
     * The height of the cutout at the top of the screen, 0 when there is none.
     */
    public static int getCutoutHeight(Context context, WindowInsets insets) {
        DisplayCutout cutout = getCutout(insets);
        if (cutout == null) {
            return 0;
        }
        return cutout.getSafeInsetTop();
    }

    private static DisplayCutout getCutout(WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        return insets.getDisplayCutout();
    }
}

package com.alibaba.intl.android.material.bar;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * The display cutout ("notch") of the screen an activity shows on, as the system reports it
 * (Android 9 and later; earlier systems report none). It is known once the window is attached.
 */
public class NotchUtils {

    private NotchUtils() {
    }

    public static boolean hasNotchScreen(Activity activity) {
        return getDisplayCutout(activity) != null;
    }

    /**
     * The height in pixels that the cutout takes at the top of the screen, 0 without one.
     */
    public static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = getDisplayCutout(activity);
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null ? insets.getDisplayCutout() : null;
    }
}

/*
 * Reads the system status_bar_height dimension in pixels on the first call and returns the cached
 * value afterwards.
 */
package com.alibaba.intl.android.kpswitch.util;

import android.content.Context;

/**
 * The height of the system status bar.
 */
public class StatusBarHeightUtil {

    /**
     * A negative value means not read yet; a missing resource caches 0, so the lookup is not
     * retried.
     */
    private static int sStatusBarHeight = -1;

    public static synchronized int getStatusBarHeight(Context context) {
        if (sStatusBarHeight < 0) {
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            sStatusBarHeight = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        }
        return sStatusBarHeight;
    }
}

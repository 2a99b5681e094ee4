package com.alibaba.icbu.app.seller.util;

import android.content.Context;

/**
 * Toasts and alerts of the older seller screens (inquiry, data manager), made as DialogHelper makes
 * them.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    public static void showToast(Context context, String text) {
        DialogHelper.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        DialogHelper.showToast(context, resId);
    }
}

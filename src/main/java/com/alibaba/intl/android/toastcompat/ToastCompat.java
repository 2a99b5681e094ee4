package com.alibaba.intl.android.toastcompat;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts that never take the app down: a toast that can't be shown (no window to attach to, a
 * background thread) is logged instead.
 */
public class ToastCompat {
    private static final String TAG = "ToastCompat";

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration);
    }

    public static void showToastMessage(Context context, CharSequence text, int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        try {
            makeText(context, text, duration).show();
        } catch (RuntimeException e) {
            Log.w(TAG, "can't show toast: " + text, e);
        }
    }

    public static void showToastMessage(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        showToastMessage(context, context.getString(resId), duration);
    }
}

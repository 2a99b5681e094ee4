package com.taobao.taopai.business.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts, from text or from string resources with format arguments.
 */
public class ToastUtil {

    private static String sLastOnceText;

    public static void toastShow(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastShow(Context context, int resId, Object... args) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId, args), Toast.LENGTH_SHORT);
    }

    public static void toastLongShow(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Shows a text only if it is not the same text as the last one shown through this method.
     */
    public static void toastShowOnce(Context context, String text) {
        if (text != null && text.equals(sLastOnceText)) {
            return;
        }
        sLastOnceText = text;
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}

/*
 * Forwards toast requests, by string resource id or by text, to ToastCompat. showToastLong uses
 * Toast.LENGTH_LONG, showToastMessage without a duration uses Toast.LENGTH_SHORT, and the
 * overloads that take a duration pass it through unchanged.
 */
package android.alibaba.support.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.intl.android.toastcompat.ToastCompat;

public class ToastUtil {

    public static void showToastLong(Context context, int id) {
        ToastCompat.showToastMessage(context, id, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, String msg) {
        ToastCompat.showToastMessage(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastMessage(Context context, int id, int duration) {
        ToastCompat.showToastMessage(context, id, duration);
    }

    public static void showToastMessage(Context context, int id) {
        ToastCompat.showToastMessage(context, id, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, String msg) {
        ToastCompat.showToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(Context context, String msg, int duration) {
        ToastCompat.showToastMessage(context, msg, duration);
    }
}

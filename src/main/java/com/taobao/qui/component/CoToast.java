// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

public class CoToast {
    public static void show(AppCompatActivity activity, Object arg1, boolean arg2) {}
    public static void showNoNetwork(Context context) {}
    /** Shows the string resource, filled with the arguments, for a short while. */
    public static void showShort(Context context, int resId, Object[] args) {
        if (context != null) showShort(context, args == null || args.length == 0 ? context.getString(resId) : context.getString(resId, args));
    }
    /** Shows the text for a short while. */
    public static void showShort(Context context, String text) {
        show(context, text, android.widget.Toast.LENGTH_SHORT);
    }
    /** Shows the text for a long while. */
    public static void showLong(Context context, String text) {
        show(context, text, android.widget.Toast.LENGTH_LONG);
    }
    /** Toasts show on the main thread; a call from another thread is handed to it. */
    private static void show(Context context, String text, int duration) {
        if (context == null || text == null) return;
        android.os.Looper main = android.os.Looper.getMainLooper();
        if (android.os.Looper.myLooper() == main) {
            android.widget.Toast.makeText(context, text, duration).show();
        } else {
            new android.os.Handler(main).post(() -> android.widget.Toast.makeText(context, text, duration).show());
        }
    }
}

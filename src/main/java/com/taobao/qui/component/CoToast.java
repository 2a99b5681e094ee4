// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

public class CoToast {
    public static void show(AppCompatActivity arg0, Object arg1, boolean arg2) {}
    public static void showNoNetwork(Context arg0) {}
    public static void showShort(Context arg0, int arg1, Object[] arg2) {}
    public static void showShort(Context arg0, String arg1) {}
    /** Shows the text for a long while. */
    public static void showLong(Context context, String text) {
        if (context != null && text != null) android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG).show();
    }
}

package com.taobao.taopai.business.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Screen sizes, dp conversion, and whether the app runs for the first time since install.
 */
public class ScreenUtils {

    private static final String PREFS = "taopai_screen_utils";
    private static final String KEY_LAUNCHED = "launched";

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * True the first time it is asked after install; false from then on.
     */
    public static boolean firstInstall(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_LAUNCHED, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
        return true;
    }
}

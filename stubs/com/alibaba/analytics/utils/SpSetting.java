// Stand-in for the analytics SDK's settings store: text values kept in the app's SharedPreferences.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpSetting {

    private static final String PREFS = "ut_setting";

    public static String get(Context context, String key) {
        return context == null ? null : prefs(context).getString(key, null);
    }

    public static void put(Context context, String key, String value) {
        if (context != null) {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

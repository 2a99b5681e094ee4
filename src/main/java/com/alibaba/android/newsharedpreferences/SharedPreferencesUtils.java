package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's preference files by name. All callers of one name share one file, private to
 * the app.
 */
public class SharedPreferencesUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

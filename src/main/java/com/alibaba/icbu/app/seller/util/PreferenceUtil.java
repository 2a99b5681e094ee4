package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.icbu.alisupplier.config.AppContext;

/**
 * The app's own settings, kept in one shared preferences file of the application.
 */
public final class PreferenceUtil {
    private static final String PREFERENCES_NAME = "seller_preferences";
    private static volatile PreferenceUtil instance;

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            synchronized (PreferenceUtil.class) {
                if (instance == null) {
                    instance = new PreferenceUtil(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * The stored text, or "" when none is stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * The stored flag, or false when none is stored.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}

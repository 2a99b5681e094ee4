package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of one api plugin, kept in the shared preferences file that the plugin names.
 */
public class SharePreferenceManager {
    private final SharedPreferences mPreferences;

    public SharePreferenceManager(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The value stored under key, or null.
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}

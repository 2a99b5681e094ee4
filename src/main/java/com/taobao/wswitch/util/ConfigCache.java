/*
 * Keeps the config token JSON as one string under a fixed key in a private preferences file.
 * Saving null removes the entry, and reading returns null when there is no entry or no context.
 */
package com.taobao.wswitch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the config token (its JSON) in the app's preferences.
 */
public class ConfigCache {
    private static final String PREFS = "wswitch_config_cache";
    private static final String KEY_TOKEN = "config_token";

    public static void saveConfigToken(Context context, String token) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (token == null) {
            editor.remove(KEY_TOKEN);
        } else {
            editor.putString(KEY_TOKEN, token);
        }
        // apply commits to memory at once and writes to disk asynchronously, so a following read
        // already sees the new value.
        editor.apply();
    }

    /** The saved token JSON, or null. */
    public static String getConfigToken(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
    }
}

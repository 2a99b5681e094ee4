/*
 * UserStore over one private SharedPreferences file per user, storing booleans, ints and strings
 * in their native types and writing each change with apply, so it is visible in memory at once and
 * written to disk in the background.
 */
package com.alibaba.icbu.app.seller.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * class                 UserSharedPreferenceStore
 * description           基于SharedPerference实现的底层存储
 */
public class UserSharedPreferenceStore implements UserStore {
    private static final String USER_PREFS_PREFIX = "user_session_";

    private SharedPreferences prefs;

    UserSharedPreferenceStore(Context context, String userId) {
        // The file is named by the fixed prefix plus the given id, so each hashed user id gets its
        // own file.
        prefs = context.getSharedPreferences(USER_PREFS_PREFIX + userId, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean default_value) {
        return prefs.getBoolean(key, default_value);
    }

    @Override
    public void saveBoolean(String key, boolean v) {
        prefs.edit().putBoolean(key, v).apply();
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int default_value) {
        // As with SharedPreferences, reading a key saved under another type throws
        // ClassCastException rather than returning the default.
        return prefs.getInt(key, default_value);
    }

    @Override
    public void saveInt(String key, int v) {
        prefs.edit().putInt(key, v).apply();
    }

    @Override
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    @Override
    public String getString(String key, String default_value) {
        return prefs.getString(key, default_value);
    }

    @Override
    public void saveString(String key, String v) {
        prefs.edit().putString(key, v).apply();
    }

    @Override
    public void saveValues(Map<String, Object> values) {
        // All entries go through one editor and one apply, so the batch is committed together;
        // null removes a key and unsupported value types are skipped.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : values.keySet()) {
            Object value = values.get(key);
            if (value == null) {
                editor.remove(key);
            } else {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                }
            }
        }
        editor.apply();
    }

    @Override
    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }
}

package com.privivel.preference.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Takes a value the key-value store lacks from older SharedPreferences files, looked at in the
 * order given.
 */
public class SharedPreferencesBackupHandler implements KVPreference.MissValueHandler {

    private final Context context;
    private final String[] spNames;

    public SharedPreferencesBackupHandler(Context context, String... spNames) {
        this.context = context;
        this.spNames = spNames;
    }

    @Override
    public Object getMissValue(String key) {
        if (context == null || spNames == null) {
            return null;
        }
        for (String spName : spNames) {
            if (spName == null) {
                continue;
            }
            SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            Object value = sp.getAll().get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}

// Stand-in for the wxlib support library of the IM SDK: PersistManager, written from what the program's callers use.
package com.alibaba.wxlib.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent values of the IM and push SDKs, kept in one shared preferences file of the
 * given context.
 */
public class PersistManager {
    private static final String FILE = "wxlib_persist";

    public static com.alibaba.wxlib.store.PersistManager getInstance() { return PersistManagerHolder.INSTANCE; }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void clearPersist(Context context) {
        prefs(context).edit().clear().apply();
    }

    public int getInteger(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public long getLong(Context context, String key, Long defValue) {
        return prefs(context).getLong(key, defValue == null ? 0L : defValue);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void putLong(Context context, String key, Long value) {
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putLong(key, value).apply();
        }
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static final class PersistManagerHolder {
        static final PersistManager INSTANCE = new PersistManager();
    }
}

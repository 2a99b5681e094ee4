/*
 * Wraps Android SharedPreferences reads and writes for string, boolean, long and int values,
 * mostly in the app's default preference file, with a separate "msgBox" file and caller-named
 * files for some entries. Writers ending in apply() return at once and write to disk in the
 * background, while those ending in commit() block until written, so they suit values that must
 * persist before the caller continues. Most string writers ignore a null key and turn a null value
 * into removal of the key; the boolean, long, int and saveStringIfNotEmpty writers instead return
 * early on an empty key. Readers differ in their defaults for a missing key: null, empty string,
 * true, zero or a caller value.
 */
package com.taobao.msg.messagekit.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class SharedPreferencesUtil {

    static {
        ReportUtil.by(1391062343);
    }

    private static final String TAG = "msgcenter:" + SharedPreferencesUtil.class.getSimpleName();

    public static void saveString(String key, String value) {
        // Logging happens when Env.isDebug() is true and comes before the null-key check, so a
        // call with a null key is still logged.
        if (Env.isDebug()) {
            LocalLog.d(TAG, "addSharedPreference;key=" + key + ";value=" + value);
        }
        if (key == null) {//key 为null保存不了
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        if (value == null) {
            edit.remove(key);//value为null，删除 key
        } else {
            edit.putString(key, value);
        }
        edit.apply();
    }

    /**
     * Returns null when the key is missing, and getString throws if the key holds a value that is
     * not a string.
     */
    public static String getStringPreference(String key) {
        String value = PreferenceManager.getDefaultSharedPreferences(Env.getApplication())
                .getString(key, null);
        if (Env.isDebug()) {
            LocalLog.d(TAG, "getSharedPreference;key=" + key + ";value=" + value);
        }
        return value;
    }

    public static String readStringPreference(String key) {
        return getStringPreference(key);
    }

    /**
     * Same null handling as saveString but without logging, and commit() blocks the calling thread
     * until the write finishes; its success flag is dropped here.
     */
    public static void commitString(String key, String value) {
        if (key == null) {//key 为null保存不了
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication())
                .edit();
        if (value == null) {
            edit.remove(key);//value为null，删除 key
        } else {
            edit.putString(key, value);
        }
        edit.commit();
    }

    public static void saveStringImmediately(String key, String value) {
        commitString(key, value);
    }

    /**
     * No check is made on the key before removal, and commit() writes synchronously.
     */
    public static void removePreference(String key) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication())
                .edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * Writes to the private "msgBox" file rather than the default one, so values saved here are
     * read back by getMsgBoxString, not by the default-file getters.
     */
    public static void saveMsgBoxString(String key, String value) {
        if (key == null) {//key 为null保存不了
            return;
        }
        SharedPreferences.Editor edit = Env.getApplication().getSharedPreferences("msgBox",
                Context.MODE_PRIVATE).edit();
        if (value == null) {
            edit.remove(key);//value为null，删除 key
        } else {
            edit.putString(key, value);
        }
        edit.commit();
    }


    public static String getMsgBoxString(String key) {
        return Env.getApplication().getSharedPreferences("msgBox", Context.MODE_PRIVATE).getString(key,
                null);
    }

    public static void saveBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }


    public static void saveBooleanToPrefs(String prefsName, String key, boolean value) {
        // Returns early if either the key or the file name is empty, so nothing is written for an
        // empty file name.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(prefsName)) {
            return;
        }
        SharedPreferences.Editor edit = Env.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * A missing key reads as true, so a flag counts as enabled until false is saved, for example
     * through saveBooleanToPrefs with the same file name.
     */
    public static boolean getFlagFromPrefs(String prefsName, String key) {
        return Env.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, true);
    }

    public static boolean getBooleanFromPrefs(String prefsName, String key, boolean defValue) {
        return Env.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    /**
     * Same default of true as getFlagFromPrefs, but read from the default preference file that
     * saveBoolean writes.
     */
    public static boolean isDefaultPrefEnabled(String key) {
        return PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getBoolean(key, true);
    }

    public static boolean getDefaultBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).getBoolean(key,
                defValue);
    }


    /**
     * Only the key is checked for emptiness; the value is stored as given, and a null value passed
     * to putString removes the key.
     */
    public static void saveStringIfNotEmpty(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getDefaultString(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        // A missing key yields an empty string here, whereas getStringPreference yields null.
        return preferences.getString(key, "");
    }

    public static void saveLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        edit.putLong(key, value);
        edit.apply();
    }

    public static long getLong2(String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        // A missing key reads as 0.
        return preferences.getLong(key, 0);
    }

    public static void saveInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(Env.getApplication()).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * The second argument is the default returned for a missing key, not a value to store.
     */
    public static int getInt2(String key, int value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        return preferences.getInt(key, value);
    }
}

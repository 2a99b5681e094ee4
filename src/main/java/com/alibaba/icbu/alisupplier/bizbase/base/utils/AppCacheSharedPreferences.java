/*
 * Stores strings, numbers, booleans and string lists or maps in Android SharedPreferences, with
 * lists written as JSON array text and maps as JSON object text under a string key. Most methods
 * come in pairs. The short form sets the default file name once through initAppCachePath, which
 * puts the package name into the shared static sAppCachePath, and then delegates to the form that
 * takes an explicit file name or repeats its logic. Reads return an empty collection, an empty
 * string or the given default when nothing usable is stored. Writes use commit, so each change is
 * saved before the method returns.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppCacheSharedPreferences {
    /**
     * Returned by the short integer getter when the key is absent, so a stored -1 cannot be told
     * apart from a missing value.
     */
    public static final  int  VALUE_INT_DEFAULT     = -1;
    public static final  long VALUE_LONG_DEFAULT    = -1L;
    /**
     * Empty until the first call that passes a Context; from then on every default-file method
     * reads and writes the file named after the package.
     */
    private static String sAppCachePath = "";

    /**
     * Mode 0 is Context.MODE_PRIVATE, the mode used for every file opened here.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        initAppCachePath(context);
        return context.getSharedPreferences(sAppCachePath, 0);
    }

    /**
     * Wipes every key in the named file; an empty or null name does nothing.
     */
    public static void clearCacheByName(Context context, String filename) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(filename, 0)
                .edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Only the first call, while the field is still empty, sets it, so later contexts never change
     * the default file name.
     */
    private static void initAppCachePath(Context context) {
        if (!TextUtils.isEmpty(sAppCachePath)) {
            return;
        }
        sAppCachePath = context.getPackageName();
    }

    /**
     * Reads from the default file, whose name initAppCachePath has just ensured is set.
     */
    public static ArrayList<String> getCacheArrayList(Context context, String key) {
        initAppCachePath(context);
        return getCacheArrayList(context.getApplicationContext(), sAppCachePath, key);
    }

    public static boolean getCacheBoolean(Context context, String key, boolean defaultValue) {
        initAppCachePath(context);
        return context.getSharedPreferences(sAppCachePath, 0).getBoolean(key, defaultValue);
    }

    public static HashMap<String, String> getCacheHashMap(Context context, String key) {
        return getCacheHashMapByKey(context, key);
    }

    public static int getCacheInteger(Context context, String key) {
        return getCacheInteger(context, key, VALUE_INT_DEFAULT);
    }

    /**
     * Decodes the JSON array written by putCacheLinkedList or putCacheArrayList in the default
     * file, turning each element into a string with optString.
     */
    public static LinkedList<String> getCacheLinkedList(Context context, String key) {
        LinkedList<String> arrayList = new LinkedList<String>();
        String json = getCacheString(context.getApplicationContext(), key);
        // A missing or empty value becomes "{}", which is not a JSON array, so the constructor
        // below throws and the catch returns the empty list.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }

        JSONArray jsonArray = null;
        try {
            // Malformed stored text is not reported; the caller only sees an empty list.
            jsonArray = new JSONArray(json);
        } catch (Exception ex) {
            return arrayList;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.optString(i));
        }
        return arrayList;
    }

    public static long getCacheLong(Context context, String key) {
        return getCacheLong(context, key, VALUE_LONG_DEFAULT);
    }

    public static String getCacheString(Context context, String key) {
        initAppCachePath(context);
        return getCacheString(context.getApplicationContext(), sAppCachePath, key);
    }

    public static void putCacheArrayList(Context context, String key, ArrayList<String> arrayList) {
        initAppCachePath(context);
        putCacheArrayList(context.getApplicationContext(), sAppCachePath, key, arrayList);
    }

    /**
     * A null context falls back to the application context from AppContext, and the write is
     * skipped if that is also null.
     */
    public static void putCacheBoolean(Context context, String key, boolean value) {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences.Editor edit = context.getSharedPreferences(sAppCachePath, 0)
                .edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Saves the map as JSON object text in the default file, in the form getCacheHashMapByKey
     * parses back.
     */
    public static void putCacheHashMap(Context context, String key,
                                       HashMap<String, String> hashMap) {
        JSONObject jsonObject = new JSONObject(hashMap);
        String json = jsonObject.toString();
        putCacheString(context.getApplicationContext(), key, json);
    }

    public static void putCacheInteger(Context context, String key, int value) {
        initAppCachePath(context);
        SharedPreferences.Editor edit = context.getSharedPreferences(sAppCachePath, 0)
                .edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * Stored as JSON array text through putCacheString, the same form putCacheArrayList writes, so
     * either list getter can read it.
     */
    public static void putCacheLinkedList(Context context, String key, LinkedList<String> arrayList) {
        JSONArray jsonArray = new JSONArray(arrayList);
        String json = jsonArray.toString();
        putCacheString(context.getApplicationContext(), key, json);
    }

    /**
     * Uses the same null-context fallback as putCacheBoolean before writing the long to the
     * default file.
     */
    public static void putCacheLong(Context context, String key, long value) {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences.Editor edit = context.getSharedPreferences(sAppCachePath, 0)
                .edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Writes to the default file; the two-argument getCacheString reads it back.
     */
    public static void putCacheString(Context context, String key, String value) {
        initAppCachePath(context);
        putCacheString(context.getApplicationContext(), sAppCachePath, key, value);
    }

    /**
     * Deletes the key from the default file only.
     */
    public static void removeByKey(Context context, String key) {
        initAppCachePath(context);
        removeByKey(context.getApplicationContext(), sAppCachePath, key);
    }

    /**
     * Rebuilds a map written by putCacheHashMap from the default file.
     */
    public static HashMap<String, String> getCacheHashMapByKey(Context context, String key) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String json = getCacheString(context.getApplicationContext(), key);
        // Missing text becomes "{}", an empty object, so the loop adds nothing and an empty map is
        // returned.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception ex) {
            return hashMap;
        }
        Iterator itKey = jsonObject.keys();
        while (itKey.hasNext()) {
            String nextKey = (String) itKey.next();
            // optString turns non-string values into text, so a stored {"n":1} gives the entry "n"
            // -> "1".
            String value = jsonObject.optString(nextKey);
            hashMap.put(nextKey, value);
        }

        return hashMap;
    }

    /**
     * Reads an int from the default file and returns defaultValue when the key is absent.
     */
    public static int getCacheInteger(Context context, String key, int defaultValue) {
        initAppCachePath(context);
        return context.getSharedPreferences(sAppCachePath, 0).getInt(key, defaultValue);
    }

    public static long getCacheLong(Context context, String key, long defaultValue) {
        initAppCachePath(context);
        return context.getSharedPreferences(sAppCachePath, 0).getLong(key, defaultValue);
    }

    /**
     * Decodes the same way as getCacheLinkedList but reads the named file; an empty file name
     * returns an empty list without opening any preferences.
     */
    public static ArrayList<String> getCacheArrayList(Context context, String filename, String key) {
        ArrayList<String> arrayList = new ArrayList<String>();
        if (TextUtils.isEmpty(filename)) {
            return arrayList;
        }
        String json = getCacheString(context.getApplicationContext(), filename, key);
        // Here too "{}" fails array parsing, so missing data ends in the catch with the empty
        // list.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (Exception ex) {
            return arrayList;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            arrayList.add(jsonArray.optString(i));
        }
        return arrayList;
    }

    /**
     * Returns "" instead of null for an empty file name, a null context or an absent key, so
     * callers can test the result with TextUtils.isEmpty.
     */
    public static String getCacheString(Context context, String filename, String key) {
        if (TextUtils.isEmpty(filename) || context == null) {
            return "";
        }
        return context.getSharedPreferences(filename, 0).getString(key, "");
    }

    public static void putCacheArrayList(Context context, String filename, String key,
                                         ArrayList<String> arrayList) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        // Each element becomes a JSON string, so the list a, b is stored as the text ["a","b"].
        JSONArray json = new JSONArray(arrayList);
        String jsonString = json.toString();
        putCacheString(context.getApplicationContext(), filename, key, jsonString);
    }

    /**
     * An empty file name makes the write a no-op.
     */
    public static void putCacheString(Context context, String filename, String key, String value) {
        if (TextUtils.isEmpty(filename)) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences(filename, 0)
                .edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Removes only the given key; other entries in the file stay.
     */
    public static void removeByKey(Context context, String filename, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(filename, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * Reads the named file; initAppCachePath only fills in the default name as a side effect.
     */
    public static boolean getCacheBoolean(Context context, String filename, String key, boolean defaultValue) {
        initAppCachePath(context);
        return context.getSharedPreferences(filename, 0).getBoolean(key, defaultValue);
    }

    public static int getCacheInteger(Context context, String filename, String key,
                                      int defaultValue) {
        initAppCachePath(context);
        return context.getSharedPreferences(filename, 0).getInt(key, defaultValue);

    }

    /**
     * Takes no default and answers -1 when the key is absent.
     */
    public static long getCacheLong(Context context, String filename, String key) {
        initAppCachePath(context);
        return context.getSharedPreferences(filename, 0).getLong(key, -1L);
    }

    public static void putCacheInteger(Context context, String filename, String key, int value) {
        initAppCachePath(context);
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Applies the same null-context fallback as the default-file putCacheBoolean, but writes into
     * the named file.
     */
    public static void putCacheBoolean(Context context, String filename, String key, boolean value) {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Falls back to the AppContext context on null, then writes the long into the named file.
     */
    public static void putCacheLong(Context context, String filename, String key, long value) {
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        if (context == null) {
            return;
        }
        initAppCachePath(context);
        SharedPreferences.Editor editor = context.getSharedPreferences(filename, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }

}

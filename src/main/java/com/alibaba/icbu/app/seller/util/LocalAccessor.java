package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.sourcingbase.SourcingBase;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Small key-value store of the app, kept in a SharedPreferences file of its own. The default
 * instance uses the file "local_accessor"; other files are opened by name.
 */
public class LocalAccessor {

    private static final String DEFAULT_FILE = "local_accessor";

    private static final Map<String, LocalAccessor> sInstances = new HashMap<String, LocalAccessor>();

    private final String fileName;

    private LocalAccessor(String fileName) {
        this.fileName = fileName;
    }

    public static LocalAccessor getInstance() {
        return getInstance(DEFAULT_FILE);
    }

    public static synchronized LocalAccessor getInstance(String fileName) {
        LocalAccessor accessor = sInstances.get(fileName);
        if (accessor == null) {
            accessor = new LocalAccessor(fileName);
            sInstances.put(fileName, accessor);
        }
        return accessor;
    }

    private SharedPreferences prefs() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getSavedBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getSavedString(String key) {
        return prefs().getString(key, null);
    }

    public boolean containsKey(String key) {
        return prefs().contains(key);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Stores the list as one JSON array string; a null list removes the key.
     */
    public void saveArray(String key, Collection<String> values) {
        if (values == null) {
            remove(key);
            return;
        }
        saveString(key, new JSONArray(values).toString());
    }

    /**
     * Returns the list stored by saveArray, or null when the key holds none.
     */
    public ArrayList<String> loadArray(String key) {
        String stored = getSavedString(key);
        if (stored == null) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return result;
    }
}

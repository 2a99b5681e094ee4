/*
 * Keeps the seller pages' settings in one private SharedPreferences file, which each call opens
 * again through the context that CoreApiImpl supplies. Writes go through apply, so they return
 * before the value reaches disk. Lists are stored as JSON array text: putStringList writes each
 * element as its String.valueOf text, and getStringList reads that text back into a new list.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Key/value settings of the seller pages, kept in one SharedPreferences file of the application.
 * A list of strings is stored as a JSON array.
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "seller_preferences";

    /**
     * This field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built instance.
     */
    private static volatile PreferenceManager instance;

    public static PreferenceManager getInstance() {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager();
                }
            }
        }
        return instance;
    }

    private PreferenceManager() {
    }

    public Context getContext() {
        return CoreApiImpl.getInstance().getContext();
    }

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * A null Boolean is stored as false.
     */
    public void putBoolean(String key, Boolean value) {
        put(key, value != null && value);
    }

    public void putStringList(String key, List<?> values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (Object value : values) {
                // A null element is stored as the text "null", and a null list is stored as the
                // empty array "[]".
                array.put(String.valueOf(value));
            }
        }
        preferences().edit().putString(key, array.toString()).apply();
    }

    /** The list stored under the key; empty when there is none. */
    public ArrayList<String> getStringList(String key) {
        ArrayList<String> values = new ArrayList<>();
        String stored = getString(key);
        if (stored == null) {
            return values;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.optString(i));
            }
        } catch (JSONException e) {
            // Text that isn't a JSON array gives an empty list, the same result as a missing key,
            // so callers can't tell the two cases apart.
            values.clear();
        }
        return values;
    }

    public ArrayList<String> getList(String key) {
        return getStringList(key);
    }
}

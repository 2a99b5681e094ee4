/*
 * Static helpers that read and write typed values in the private "lifeservice_sp" preferences
 * file. Every accessor except getSharedPreferences takes the context from Globals.getApplication.
 */
package com.taobao.lifeservice.home2.library;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.tao.Globals;

public class MySharedPreference {
    public static final String SP_FILE_NAME = "lifeservice_sp";

    /**
     * The only method that takes a caller-supplied context; the typed helpers all pass the
     * application context.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defValue when the key is absent; reading a key stored under another type throws
     * ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defValue){
        return getSharedPreferences(Globals.getApplication()).getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue){
        return getSharedPreferences(Globals.getApplication()).getInt(key, defValue);
    }

    public static String getString(String key, String defValue){
        return getSharedPreferences(Globals.getApplication()).getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value){
        SharedPreferences sharedPreferences = getSharedPreferences(Globals.getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory values at once and writes to disk asynchronously, so a later
        // get sees the value even before it is persisted.
        editor.apply();
    }

    public static void putInt(String key, int value){
        SharedPreferences sharedPreferences = getSharedPreferences(Globals.getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(String key, String value){
        SharedPreferences sharedPreferences = getSharedPreferences(Globals.getApplication());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}

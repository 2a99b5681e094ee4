/*
 * Typed get and put wrapper over one private SharedPreferences file named share_date. The runtime
 * class of the default or stored value selects the typed getter or putter, and every write is
 * committed synchronously.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static final String FILE_NAME = "share_date";

    /**
     * defaultObject must be non-null, because its runtime class picks the getter. Only String,
     * Integer, Boolean, Float and Long are handled; any other type returns null without reading.
     * Example: a default of 0L reads through getLong and returns a boxed Long.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        switch (type) {
            case "String":
                return sharedPreferences.getString(key, (String)defaultObject);
            case "Integer":
                return sharedPreferences.getInt(key, (Integer)defaultObject);
            case "Boolean":
                return sharedPreferences.getBoolean(key, (Boolean)defaultObject);
            case "Float":
                return sharedPreferences.getFloat(key, (Float)defaultObject);
            case "Long":
                return sharedPreferences.getLong(key, (Long)defaultObject);
            default:
                break;
        }

        return null;
    }

    /**
     * object must be non-null; for an unsupported type nothing is put, yet commit still runs with
     * an empty change set.
     */
    public static void setParam(Context context, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch(type){
            case "String":
                editor.putString(key, (String)object);
                break;
            case "Integer":
                editor.putInt(key, (Integer)object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean)object);
                break;
            case "Float":
                editor.putFloat(key, (Float)object);
                break;
            case "Long":
                editor.putLong(key, (Long)object);
                break;
            default:
                break;
        }

        // commit writes on the calling thread and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Removes one key whatever its stored type.
     */
    public static void clearLocalPath(Context context, String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes every key in the file.
     */
    public static void clear(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();
        editor.commit();
    }
}

/*
 * Stores and reads strings in one private SharedPreferences file named after the app package plus
 * a fixed suffix. The name is built lazily on the first put or get and then kept in a static field
 * that both calls share.
 */
package com.alibaba.global.format.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class FormatCacheManager {
    private static String mSharedPreferenceName = "";
    private static final String SP_GLOBAL_FORMAT_NAME = "sp_global_formate_name";

    private static void initSharedPreferences(Context context){
        // Once the name is set it is never rebuilt, so every later call uses the name from the
        // first Context passed in.
        if (!TextUtils.isEmpty(mSharedPreferenceName)){
            return;
        }

        mSharedPreferenceName = context.getPackageName() + SP_GLOBAL_FORMAT_NAME;
    }

    public static void putCacheString(Context context, String key, String value) {
        initSharedPreferences(context);
        SharedPreferences.Editor editor = context.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but a following getCacheString already sees the
        // new value in memory.
        editor.apply();
    }

    public static String getCacheString(Context context, String key) {
        initSharedPreferences(context);
        SharedPreferences preferences = context.getSharedPreferences(mSharedPreferenceName,
            Context.MODE_PRIVATE);
        // Returns an empty string, not null, when the key is absent.
        return preferences.getString(key, "");
    }
}

/*
 * Reads and writes single string values in one private SharedPreferences file shared by every
 * caller. Both public methods first call initSharedPreferences, which builds the file name from
 * the package name plus a fixed suffix on first use and keeps it in a static field. Writes use
 * apply, so they return before the disk write finishes.
 */
package com.alibaba.global.locale.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * locale mudule corresponding cache manager
 *
 */
public class LocaleCacheManager {

    private static String mSharedPreferenceName = "";

    private static final String SP_GLOBAL_LOCALE_NAME = "sp_global_locale_name";

    private static void initSharedPreferences(Context context){
        if(!TextUtils.isEmpty(mSharedPreferenceName)){
            return;
        }
        mSharedPreferenceName = context.getPackageName()+SP_GLOBAL_LOCALE_NAME;
    }

    public static void putCacheString(Context application,String key, String localeString) {
        initSharedPreferences(application);
        SharedPreferences sp = application.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, localeString);
        editor.apply();
    }

    public static String getCacheString(Context application,String key) {
        initSharedPreferences(application);
        SharedPreferences sp = application.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
        // A missing key reads as the empty string rather than null.
        return sp.getString(key, "");
    }

}

/*
 * Stores push-related key/value settings in one SharedPreferences file named by PUSH_SP_NAME.
 * getSharedPreference() opens that file on first use through SPFactory, with the application
 * context from SourcingBase, and caches it in a static field. Every typed getter and setter goes
 * through that cached instance. Each accessor wraps its whole call in a catch of Throwable, so
 * callers never see an exception: a failed write is only printed, and a failed read returns the
 * caller's default.
 */
package com.alibaba.intl.android.notification.sp;

import android.alibaba.support.sp.SPFactory;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * 推送sp相关工具类
 *
 */
public class PushSpUtil {
    /**
     * File name passed to SPFactory; changing it points every accessor at a different, separate
     * store.
     */
    public static final String PUSH_SP_NAME = "push_sp";
    public static final String KEY_FULL_SCREEN_LAST_NOTIFY_TIME = "full_screen_last_notify_time";
    /**
     * Set by the first call to getSharedPreference(); after that, calls return it without going
     * back to SPFactory.
     */
    private static SharedPreferences sCommonShareSharedPreferenceCache;

    public static SharedPreferences getSharedPreference() {
        if (sCommonShareSharedPreferenceCache != null) {
            return sCommonShareSharedPreferenceCache;
        }

        SharedPreferences sharedPreferences = SPFactory.getSPBuilder().getSharedPreferences(SourcingBase.getInstance().getApplicationContext(),
            PUSH_SP_NAME, Context.MODE_PRIVATE);
        // Registered only on the call that builds the cache, so one listener is attached to the
        // cached instance.
        sharedPreferences
            .registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                }
            });
        sCommonShareSharedPreferenceCache = sharedPreferences;
        return sCommonShareSharedPreferenceCache;
    }

    public static void setBooleanValue(String key, boolean value) {
        try {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a read right after this call already sees the new value.
            getSharedPreference().edit().putBoolean(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean getBooleanValue(String key, boolean defaultValue) {
        try {
            // If this key holds a value of another type, getBoolean throws ClassCastException and
            // the catch turns that into defaultValue; for example, a string stored under the key
            // makes this return the default.
            return getSharedPreference().getBoolean(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setStringValue(String key, String value) {
        try {
            getSharedPreference().edit().putString(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getStringValue(String key, String defaultValue) {
        try {
            return getSharedPreference().getString(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setIntValue(String key, int value) {
        try {
            getSharedPreference().edit().putInt(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static int getIntValue(String key, int defaultValue) {
        try {
            return getSharedPreference().getInt(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void setLongValue(String key, long value) {
        try {
            getSharedPreference().edit().putLong(key, value).apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static long getLongValue(String key, long defaultValue) {
        try {
            return getSharedPreference().getLong(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

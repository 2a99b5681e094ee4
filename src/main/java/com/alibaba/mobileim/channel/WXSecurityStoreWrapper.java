package com.alibaba.mobileim.channel;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wxlib.util.SysUtil;

/**
 * Keeps the channel's session values (service session ids and secrets) in the application's private
 * preferences. Nothing is kept before the application context is known.
 */
public class WXSecurityStoreWrapper {
    private static final String PREFS_NAME = "wx_security_store";

    private WXSecurityStoreWrapper() {
    }

    private static SharedPreferences prefs() {
        Context context = SysUtil.getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null && key != null) {
            prefs.edit().putString(key, value).apply();
        }
    }
}

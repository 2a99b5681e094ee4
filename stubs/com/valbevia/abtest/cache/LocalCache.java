// Stand-in for the A/B test SDK's config cache (com.valbevia.abtest.cache, not served by a registry):
// experiment configs kept as JSON in the app's preferences, one entry per test key.
package com.valbevia.abtest.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.valbevia.abtest.beans.ExpConfig;

public class LocalCache {
    private static final String SP_NAME = "dataphant_abtest_exp_config";
    private static volatile SharedPreferences sp;

    /** Opens the store; with multi-process support a process sees what the others wrote. */
    @SuppressWarnings("deprecation")
    public static void init(Context context, boolean supportMultiProcess) {
        int mode = supportMultiProcess ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, mode);
    }

    public static boolean hasKey(String testKey) {
        SharedPreferences store = sp;
        return store != null && testKey != null && store.contains(testKey);
    }

    /** The stored config of the test key, or null when none or it doesn't parse. */
    public static ExpConfig getCacheByKey(String testKey) {
        SharedPreferences store = sp;
        if (store == null || testKey == null) {
            return null;
        }
        try {
            return JSON.parseObject(store.getString(testKey, null), ExpConfig.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

// Stand-in for the analytics SDK's manager: the session values (the session's start time), the app
// version and the global properties that every hit carries; nothing is uploaded.
package com.alibaba.analytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsMgr {

    /** The analytics service once the app has started it (the application); null before. */
    public static volatile Object iAnalytics;

    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, String> GLOBAL_PROPERTIES = new ConcurrentHashMap<>();

    static {
        VALUES.put("session_timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /** Marks the service as started for the given application. */
    public static void init(Object application) {
        iAnalytics = application;
    }

    public static String getValue(String key) {
        return VALUES.get(key);
    }

    public static void setAppVersion(String version) {
        VALUES.put("app_version", version == null ? "" : version);
        Log.i("AnalyticsMgr", "app version " + version);
    }

    public static void setGlobalProperty(String key, String value) {
        if (key != null && value != null) {
            GLOBAL_PROPERTIES.put(key, value);
        }
    }

    /** The properties every hit carries. */
    public static Map<String, String> getGlobalProperties() {
        return GLOBAL_PROPERTIES;
    }
}

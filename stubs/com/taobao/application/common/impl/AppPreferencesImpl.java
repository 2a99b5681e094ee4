// Stand-in for the APM SDK's app preferences: a process-wide store of values the app hands to the
// performance monitor (the device level, for one), kept in memory.
package com.taobao.application.common.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPreferencesImpl {

    private static final AppPreferencesImpl INSTANCE = new AppPreferencesImpl();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static AppPreferencesImpl instance() {
        return INSTANCE;
    }

    public void putInt(String key, int value) {
        if (key != null) {
            values.put(key, value);
        }
    }
}

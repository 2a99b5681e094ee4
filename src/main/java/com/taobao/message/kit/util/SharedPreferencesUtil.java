/*
 * Keeps long values in a process-wide concurrent map, so they last only as long as the process;
 * the boolean methods store nothing.
 */
package com.taobao.message.kit.util;

public class SharedPreferencesUtil {
    public static void addBooleanSharedPreference(String arg0, boolean arg1) {}
    public static boolean getBooleanSharedPreference(String arg0, boolean arg1) { return false; }
    /** The long values written in this process, by key. */
    private static final java.util.Map<String, Long> LONGS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * A null key, or a key never written, yields the default.
     */
    public static long getLongSharedPreference(String key, long defaultValue) {
        Long value = key == null ? null : LONGS.get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Null keys are dropped, because ConcurrentHashMap rejects them.
     */
    public static void addLongSharedPreference(String key, long value) {
        if (key != null) LONGS.put(key, value);
    }
}

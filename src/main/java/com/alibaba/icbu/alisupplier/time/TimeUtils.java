/*
 * Keeps timestamps in a static in-memory map, lost when the process ends. Keys get a fixed prefix
 * and, in the per-user variants, the user id as a suffix.
 */
package com.alibaba.icbu.alisupplier.time;

import java.util.HashMap;
import java.util.Map;

public class TimeUtils {
    public static final String SP_KEY_TIMESTAMP = "sp_key_timestamp_";
    /**
     * A plain HashMap shared by every caller of these static methods.
     */
    private static Map<String, Long> sTimeStamp = new HashMap<>();

    public static void clearTimeStamp(){
        sTimeStamp.clear();
    }

    /**
     * A key never set reads as 0, so callers cannot tell "unset" from a stored 0.
     */
    public static long getTimeStamp(String key) {
        Long timeStamp = sTimeStamp.get(getTimeStampKey(key));
        return timeStamp == null ? 0 : timeStamp.longValue();
    }

    public static void setTimeStamp(String key, long value) {
        sTimeStamp.put(getTimeStampKey(key), value);
    }

    /**
     * Example: "sync" becomes "sp_key_timestamp_sync"; every other method builds its keys from
     * this one.
     */
    public static String getTimeStampKey(String key) {
        return SP_KEY_TIMESTAMP + key;
    }

    public static void setTimeStamp(long userId, String key, long value) {
        // The user id is appended to the key after a separator, e.g. key "sync" with user 42 is
        // stored as "sp_key_timestamp_sync_42".
        sTimeStamp.put(getTimeStampKey(key) + "_" + userId, value);
    }

    /**
     * Reads the same key that setTimeStamp(userId, …) writes; it returns 0 when that key is
     * absent.
     */
    public static long getTimeStamp(long userId, String key) {
        Long timeStamp = sTimeStamp.get(getTimeStampKey(key) + "_" + userId);
        return timeStamp == null ? 0l : timeStamp;
    }
}

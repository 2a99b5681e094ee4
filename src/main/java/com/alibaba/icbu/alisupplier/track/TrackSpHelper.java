/*
 * Keeps long and boolean values in memory for the whole process, in two separate concurrent maps,
 * so one key can hold one value of each type. Absent keys read as 0 or false, remove returns the
 * removed value or those same defaults, and nothing survives a restart.
 */
package com.alibaba.icbu.alisupplier.track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * track模块内存键值缓存辅助类
 */
public class TrackSpHelper {
    /**
     * ConcurrentHashMap rejects null keys, so passing a null key to any method here throws
     * NullPointerException.
     */
    private static final Map<String, Long> sLongMap = new ConcurrentHashMap<String, Long>();

    private static final Map<String, Boolean> sBooleanMap = new ConcurrentHashMap<String, Boolean>();

    public static boolean getBooleanValue(String key) {
        Boolean value = sBooleanMap.get(key);
        if (value != null) {
            return value.booleanValue();
        } else {
            return false;
        }
    }

    public static long getLongValue(String key) {
        Long value = sLongMap.get(key);
        if (value != null) {
            return value;
        } else {
            return 0;
        }
    }

    public static boolean removeBooleanValue(String key) {
        Boolean value = sBooleanMap.remove(key);
        if (value != null) {
            return value.booleanValue();
        } else {
            return false;
        }
    }

    public static long removeLongValue(String key) {
        Long value = sLongMap.remove(key);
        if (value != null) {
            return value;
        } else {
            return 0;
        }
    }

    public static void setBooleanValue(String key, boolean value) {
        sBooleanMap.put(key, value);
    }

    public static void setLongValue(String key, long value) {
        sLongMap.put(key, value);
    }
}

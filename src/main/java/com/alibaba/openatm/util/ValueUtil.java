/*
 * Converts the value a map holds under a key into text, a long or an int. The caller's default is
 * returned when the map is null, the key is missing or maps to null, or conversion fails. The map
 * number readers only look the value up and pass it to the Object overloads, which accept a Number
 * or numeric text.
 */
package com.alibaba.openatm.util;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Reads typed values out of loosely typed maps (JSON objects, extension maps), with a fallback
 * for a missing key or a value that can't be converted.
 */
public final class ValueUtil {

    private ValueUtil() {
    }

    public static String getString(@Nullable Map<String, ?> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        // Any non-null value becomes text via String.valueOf, so Integer 5 gives "5".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static String getString(@Nullable Map<String, ?> map, String key) {
        return getString(map, key, null);
    }

    public static long getLong(@Nullable Map<String, ?> map, String key, long defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        return getLong(map.get(key), defaultValue);
    }

    public static long getLong(@Nullable Map<String, ?> map, String key) {
        // Defaults to 0, so a missing key looks the same as a stored 0.
        return getLong(map, key, 0L);
    }

    public static long getLong(@Nullable Object value, long defaultValue) {
        // longValue truncates fractions: Double 3.9 gives 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Trimmed first, so " 42 " gives 42.
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    // Second try for decimal or exponent text: "1.5e3" gives 1500 and "2.7" gives
                    // 2. The cast saturates, so "1e30" gives Long.MAX_VALUE and "NaN" gives 0.
                    return (long) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException ignored) {
                    return defaultValue;
                }
            }
        }
        // Null and other types, such as Boolean, give the default.
        return defaultValue;
    }

    public static int getInteger(@Nullable Object value, int defaultValue) {
        if (value instanceof Number) {
            // intValue wraps a Long on overflow: 4294967297 gives 1.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                try {
                    // Here the cast saturates instead: "3000000000" gives Integer.MAX_VALUE.
                    return (int) Double.parseDouble(((String) value).trim());
                } catch (NumberFormatException ignored) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    public static int getInteger(@Nullable Map<String, ?> map, String key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        return getInteger(map.get(key), defaultValue);
    }
}

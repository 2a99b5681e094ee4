/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Reads values that a page passes as attributes: numbers, booleans or their text, with a
 * "px"/"wx" unit suffix allowed on numbers.
 */
public class WXUtils {
    public static Boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String text = String.valueOf(value).trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        return defaultValue;
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInteger(Object value, int defaultValue) {
        Float number = parse(value);
        return number == null ? defaultValue : number.intValue();
    }

    public static int getInt(Object value) {
        return getInteger(value, 0);
    }

    /** The current time in milliseconds since the epoch. */
    public static long getFixUnixTime() {
        return System.currentTimeMillis();
    }

    public static float getFloat(Object value, float defaultValue) {
        Float number = parse(value);
        return number == null ? defaultValue : number;
    }

    /**
     * A size in page units; NaN when it is not a number.
     */
    public static float getFloatByViewport(Object value, int viewport) {
        Float number = parse(value);
        return number == null ? Float.NaN : number;
    }

    /**
     * Free memory of the device in megabytes.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info.availMem / (1024 * 1024);
    }

    private static Float parse(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        String text = String.valueOf(value).trim();
        if (text.endsWith("px") || text.endsWith("wx")) {
            text = text.substring(0, text.length() - 2).trim();
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.utils;

public class WXUtils {
    public static boolean getBoolean(Object p0, boolean p1) {
        return false;
    }

    public static String getString(Object p0, String p1) {
        return null;
    }

    public static int getInteger(Object p0, int p1) {
        return 0;
    }

    public static int getInt(Object p0) {
        return 0;
    }

    /** The current time in milliseconds since the epoch. */
    public static long getFixUnixTime() {
        return System.currentTimeMillis();
    }

    public static float getFloat(Object p0, float p1) {
        return 0f;
    }

    public static Object getAvailMemory(Object p0) {
        return null;
    }
}

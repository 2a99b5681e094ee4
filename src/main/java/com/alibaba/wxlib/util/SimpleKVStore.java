/*
 * Static int and long preference accessors. Every getter returns 0, even when a default is passed,
 * and each setter returns without storing anything.
 */
package com.alibaba.wxlib.util;

public class SimpleKVStore {
    public static int getIntPrefs(String arg0) { return 0; }
    public static int getIntPrefs(String arg0, int arg1) { return 0; }
    public static int getIntPrefs(android.content.Context arg0, String arg1, int arg2) { return 0; }
    public static long getLongPrefs(String arg0) { return 0; }
    public static void setIntPrefs(String arg0, int arg1) {}
    public static void setLongPrefs(String arg0, int arg1) {}
    public static void setLongPrefs(String arg0, long arg1) {}
}

package com.taobao.message.kit.util;

public class SharedPreferencesUtil {
    public static void addBooleanSharedPreference(String arg0, boolean arg1) {}
    public static boolean getBooleanSharedPreference(String arg0, boolean arg1) { return false; }
    public static long getLongSharedPreference(String arg0, long arg1) { return 0; }
}

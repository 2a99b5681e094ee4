// Stand-in for the OpenIM (mobileim) SDK: WxImLog, written from what the program's callers use.
package com.alibaba.mobileim.utils;

public class WxImLog {
    public static boolean debug() { return false; }
    public static void e(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void setDebug(boolean arg0) {}
}

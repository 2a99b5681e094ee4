package com.alibaba.mobileim.channel.util;

public class WxLog {
    public static void d(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void d(String arg0, String arg1, String arg2) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void e(String arg0, String arg1, Object arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, Throwable arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void i(String arg0, String arg1) { android.util.Log.i(arg0, String.valueOf(arg1)); }
    public static void i(String arg0, String arg1, String arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void initLogLevel(int arg0) {}
    public static void setDegradeAccountId(String arg0) {}
    public static void v(String arg0, String arg1) { android.util.Log.v(arg0, String.valueOf(arg1)); }
    public static void w(String arg0, Object arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
    public static void w(String arg0, String arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
    public static void w(String arg0, String arg1, Throwable arg2) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void w(String arg0, Throwable arg1) { android.util.Log.w(arg0, String.valueOf(arg1)); }
}

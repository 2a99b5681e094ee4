// Stand-in for the wxlib support library of the IM SDK: BaseLog, written from what the program's callers use.
package com.alibaba.wxlib.log;

public class BaseLog {
    public static void d(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void e(String arg0, String arg1, Object arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, Throwable arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void initLogLevel(int arg0) {}
    public static void v(String arg0, String arg1) { android.util.Log.v(arg0, String.valueOf(arg1)); }
}

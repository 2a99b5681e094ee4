package com.alibaba.dingtalk.accs.connection;

public class BridgeLogger {
    public static void d(String arg0, String arg1, String arg2, int arg3) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3)); }
    public static void e(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, String arg2, String arg3) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3)); }
    public static void i(String arg0, String arg1) { android.util.Log.i(arg0, String.valueOf(arg1)); }
    public static void i(String arg0, String arg1, com.alibaba.dingtalk.accs.connection.Listener arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void setLevel(int arg0) {}
    public static Object setLogger(com.alibaba.dingtalk.accs.Logger arg0) { return null; }
    public static void w(String arg0, String arg1, String arg2) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void w(String arg0, String arg1, String arg2, long arg3, int arg4) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }
}

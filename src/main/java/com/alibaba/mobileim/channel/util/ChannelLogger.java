package com.alibaba.mobileim.channel.util;

public class ChannelLogger {
    public static void debug(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void logException(String arg0, Object arg1) {}
    public static void logException(String arg0, org.json.JSONException arg1) {}
}

/*
 * Static logging calls; debug writes through android.util.Log.d, and a null message is logged as
 * the text "null".
 */
package com.alibaba.mobileim.channel.util;

public class ChannelLogger {
    public static void debug(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    public static void logException(String tag, Object e) {}
    public static void logException(String tag, org.json.JSONException e) {}
}

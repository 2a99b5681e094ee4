/*
 * Writes tagged messages to Android's log at debug, error, info and warning levels, with an
 * optional detail string appended to the message.
 */
package com.taobao.message.kit.util;

public class MessageLog {
    /**
     * String.valueOf turns a null message into the text "null" before it reaches android.util.Log.
     */
    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    /**
     * The detail is joined to the message with one space, and a null part shows as "null".
     */
    public static void d(String tag, String msg, String detail) { android.util.Log.d(tag, String.valueOf(msg + " " + detail)); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg, String detail) { android.util.Log.e(tag, String.valueOf(msg + " " + detail)); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg, String detail) { android.util.Log.i(tag, String.valueOf(msg + " " + detail)); }
    public static void w(String tag, String msg, String detail) { android.util.Log.w(tag, String.valueOf(msg + " " + detail)); }
}

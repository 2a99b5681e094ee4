/*
 * Thin wrappers over android.util.Log: each method writes one line at its level, joining a label,
 * detail or throwable to the message with a space. String.valueOf and string concatenation turn a
 * null into the text "null" rather than failing. initLogLevel and setDegradeAccountId have empty
 * bodies, so no call changes what is written.
 */
package com.alibaba.mobileim.channel.util;

public class WxLog {
    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    /**
     * A null label and message "x" give "null x".
     */
    public static void d(String tag, String label, String msg) { android.util.Log.d(tag, String.valueOf(label + " " + msg)); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
    /**
     * A String third argument selects the label overload below; only other objects reach here,
     * written through their toString.
     */
    public static void e(String tag, String msg, Object detail) { android.util.Log.e(tag, String.valueOf(msg + " " + detail)); }
    public static void e(String tag, String label, String msg) { android.util.Log.e(tag, String.valueOf(label + " " + msg)); }
    /**
     * Writes only the throwable's toString on the same line, not its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) { android.util.Log.e(tag, String.valueOf(msg + " " + tr)); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void i(String tag, String label, String msg) { android.util.Log.i(tag, String.valueOf(label + " " + msg)); }
    public static void initLogLevel(int level) {}
    public static void setDegradeAccountId(String accountId) {}
    public static void v(String tag, String msg) { android.util.Log.v(tag, String.valueOf(msg)); }
    public static void w(String tag, Object msg) { android.util.Log.w(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
    /**
     * As with e, the throwable is written through its toString only, with no stack trace.
     */
    public static void w(String tag, String msg, Throwable tr) { android.util.Log.w(tag, String.valueOf(msg + " " + tr)); }
    public static void w(String tag, Throwable tr) { android.util.Log.w(tag, String.valueOf(tr)); }
}

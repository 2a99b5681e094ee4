/*
 * Messages pass through String.valueOf before reaching android.util.Log, so null prints as "null"
 * and an exception as its toString.
 */
package com.taobao.msg.messagekit.util;

public class LocalLog {
    public static void d(String arg0, String arg1) { android.util.Log.d(arg0, String.valueOf(arg1)); }
    public static void e(String arg0, Exception arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
    public static void e(String arg0, Object arg1) { android.util.Log.e(arg0, String.valueOf(arg1)); }
}

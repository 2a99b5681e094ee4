// Stand-in for the outside library com.taobao.android.testutils.log (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.testutils.log;

/**
 * Every logging overload has an empty body and writes nothing; the eight-string d returns null.
 */
public class LogUtils {
    public static void d(String arg0, String arg1, String arg2) {}
    public static void d(String arg0, String arg1, String arg2, String arg3) {}
    public static void d(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void d(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {}
    public static String d(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {
        return null;
    }
    public static void d(String group, String tag, Object... args) {}
    public static void e(String arg0, String arg1) {}
    public static void e(String arg0, String arg1, String arg2) {}
    public static void e(String arg0, String arg1, String arg2, String arg3) {}
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4) {}
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {}
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6) {}
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7) {}
    public static void e(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, String arg7, String arg8) {}
}

/*
 * Logging helpers writing to android.util.Log at debug, info, warn or error level. The fixed-arity
 * overloads join their parts with single spaces, a null part printing as "null". The varargs
 * overloads format printf-style through format. setLevel and setLogger do nothing, so level
 * filtering and custom loggers have no effect, and every call reaches Log.
 */
package com.alibaba.dingtalk.accs.connection;

public class BridgeLogger {
    public static void d(String arg0, String arg1, String arg2, int arg3) { android.util.Log.d(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3)); }
    /**
     * Java prefers a fixed-arity overload to a varargs one. So e(tag, "%s failed", "x") lands here
     * and logs "%s failed x" unformatted, while e(tag, "%s failed", "x", "y") would use the
     * varargs form.
     */
    public static void e(String arg0, String arg1, String arg2) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void e(String arg0, String arg1, String arg2, String arg3) { android.util.Log.e(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3)); }
    public static void i(String arg0, String arg1) { android.util.Log.i(arg0, String.valueOf(arg1)); }
    public static void i(String arg0, String arg1, com.alibaba.dingtalk.accs.connection.Listener arg2) { android.util.Log.i(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void setLevel(int arg0) {}
    public static Object setLogger(com.alibaba.dingtalk.accs.Logger arg0) { return null; }
    public static void w(String arg0, String arg1, String arg2) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2)); }
    public static void w(String arg0, String arg1, String arg2, long arg3, int arg4) { android.util.Log.w(arg0, String.valueOf(arg1 + " " + arg2 + " " + arg3 + " " + arg4)); }

    /** A message in printf form; a pattern the formatter can't take is logged with its arguments after it. */
    private static String format(String format, Object... args) {
        // Without arguments the pattern is returned as is, so a lone % in a plain message does not
        // throw, and a null pattern becomes "null".
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            // For example, format("%d items", "x") throws IllegalFormatConversionException, an
            // IllegalFormatException, and logs "%d items [x]" instead. A missing argument, as in
            // "%s %s" with one value, takes the same path.
            return String.format(format, args);
        } catch (java.util.IllegalFormatException e) {
            return format + " " + java.util.Arrays.toString(args);
        }
    }

    public static void d(String tag, String format, Object... args) { android.util.Log.d(tag, format(format, args)); }
    public static void e(String tag, String format, Object... args) { android.util.Log.e(tag, format(format, args)); }
    public static void i(String tag, String format, Object... args) { android.util.Log.i(tag, format(format, args)); }
    public static void w(String tag, String format, Object... args) { android.util.Log.w(tag, format(format, args)); }
}

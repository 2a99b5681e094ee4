package com.taobao.tao.amp.utils;

import android.util.Log;

/**
 * Log of the message library. Every method takes the tag and then the parts of the message,
 * which are joined with spaces; a Throwable among the parts is logged with its stack trace.
 * The many names are the levels the library's callers use: d/debug/log/logd/logDebug/trace for
 * debug, i/info/logInfo for info, w/warn/logWarn for warnings, and e/error/loge/logError/
 * exception/logException/logThrowable for errors.
 */
public class AmpLog {
    private static final String PREFIX = "AMP.";

    private AmpLog() {
    }

    /** Whether the library's debug-only extras are on; they are off in this build. */
    public static boolean isDebug() {
        return false;
    }

    public static void Logd(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void Loge(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void d(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void debug(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void log(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logd(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logDebug(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logJoined(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void trace(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void logTrace(String tag, Object... parts) { print(Log.DEBUG, tag, parts); }
    public static void i(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void info(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void logInfo(String tag, Object... parts) { print(Log.INFO, tag, parts); }
    public static void w(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void warn(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void logWarn(String tag, Object... parts) { print(Log.WARN, tag, parts); }
    public static void e(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void error(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void loge(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logError(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void exception(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logException(String tag, Object... parts) { print(Log.ERROR, tag, parts); }
    public static void logThrowable(String tag, Object... parts) { print(Log.ERROR, tag, parts); }

    private static void print(int priority, String tag, Object[] parts) {
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable && throwable == null) {
                    throwable = (Throwable) part;
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, PREFIX + tag, sb.toString());
    }
}

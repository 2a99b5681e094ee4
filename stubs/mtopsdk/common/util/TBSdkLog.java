/*
 * Stand-in for the API gateway SDK's log (mtopsdk): writes to android.util.Log when enabled.
 */
package mtopsdk.common.util;

import android.util.Log;

public class TBSdkLog {

    public enum LogEnable {
        VerboseEnable(Log.VERBOSE),
        DebugEnable(Log.DEBUG),
        InfoEnable(Log.INFO),
        WarnEnable(Log.WARN),
        ErrorEnable(Log.ERROR),
        NoneEnable(Integer.MAX_VALUE);

        final int priority;

        LogEnable(int priority) {
            this.priority = priority;
        }
    }

    private static volatile boolean printLog = true;
    private static volatile boolean tLogEnabled;
    private static volatile LogEnable logEnable = LogEnable.DebugEnable;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static boolean isPrintLog() {
        return printLog;
    }

    public static void setTLogEnabled(boolean enabled) {
        tLogEnabled = enabled;
    }

    public static void setLogEnable(LogEnable enable) {
        if (enable != null) {
            logEnable = enable;
        }
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (!printLog || priority < logEnable.priority) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag == null ? "mtopsdk" : tag, text);
    }

    private static String join(String seqNo, String msg) {
        return seqNo == null ? msg : "[seq:" + seqNo + "]" + msg;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String seqNo, String msg) {
        log(Log.DEBUG, tag, join(seqNo, msg), null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String seqNo, String msg) {
        log(Log.INFO, tag, join(seqNo, msg), null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String seqNo, String msg) {
        log(Log.WARN, tag, join(seqNo, msg), null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void w(String tag, String seqNo, String msg, Throwable t) {
        log(Log.WARN, tag, join(seqNo, msg), t);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String seqNo, String msg) {
        log(Log.ERROR, tag, join(seqNo, msg), null);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, String seqNo, String msg, Throwable t) {
        log(Log.ERROR, tag, join(seqNo, msg), t);
    }
}

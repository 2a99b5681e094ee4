package anet.channel.util;

/**
 * Log of the connection strategy code: a message, an optional sequence id and key-value pairs,
 * written through ALog under one tag.
 */
public final class NetLog {

    private static final String TAG = "awcn.Strategy";

    private NetLog() {
    }

    public static boolean isLogEnabled() {
        return ALog.i(1);
    }

    public static void info(String msg, String seq, Object... kv) {
        ALog.i(TAG, msg, seq, kv);
    }

    public static void warn(String msg, String seq, Object... kv) {
        ALog.w(TAG, msg, seq, kv);
    }

    public static void error(String msg, String seq, Throwable t, Object... kv) {
        ALog.e(TAG, msg, seq, t, kv);
    }
}

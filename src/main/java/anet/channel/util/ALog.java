package anet.channel.util;

import android.util.Log;

import anet.channel.log.TLogAdapter;

/**
 * The network channel's log: a level (k), a print switch (m, setPrintLog) and an optional adapter
 * (l). Each call takes a tag, a message, a sequence number and key/value pairs.
 */
public class ALog {
    private static volatile int sLevel = Log.DEBUG;
    private static volatile boolean sPrint = true;
    private static volatile boolean sUseTlog;
    private static volatile TLogAdapter sAdapter;

    /** Sets the lowest level written (android.util.Log levels; 1 writes everything). */
    public static void k(int level) {
        sLevel = level;
    }

    /** Sets the adapter the log goes to instead of android.util.Log. */
    public static void l(TLogAdapter adapter) {
        sAdapter = adapter;
    }

    /** Turns writing on or off. */
    public static void m(boolean print) {
        sPrint = print;
    }

    public static void setPrintLog(boolean print) {
        sPrint = print;
    }

    public static void setUseTlog(boolean use) {
        sUseTlog = use;
    }

    /** Whether a message of the level is written. */
    public static boolean i(int level) {
        return sPrint && level >= sLevel;
    }

    private static void write(int level, String tag, String msg, String seq, Throwable t, Object... kv) {
        if (!i(level)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (seq != null) {
            sb.append('[').append(seq).append("] ");
        }
        sb.append(msg == null ? "" : msg);
        if (kv != null) {
            for (int n = 0; n + 1 < kv.length; n += 2) {
                sb.append(' ').append(kv[n]).append('=').append(kv[n + 1]);
            }
        }
        if (t != null) {
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        TLogAdapter adapter = sUseTlog ? sAdapter : null;
        if (adapter != null) {
            adapter.log(level, tag, sb.toString());
        } else {
            Log.println(level, tag == null ? "anet" : tag, sb.toString());
        }
    }

    /** Debug. */
    public static void c(String tag, String msg, String seq, Object... kv) {
        write(Log.DEBUG, tag, msg, seq, null, kv);
    }

    /** Debug. */
    public static void d(String tag, String msg, String seq, Object... kv) {
        write(Log.DEBUG, tag, msg, seq, null, kv);
    }

    /** Error. */
    public static void e(String tag, String msg, String seq, Object... kv) {
        write(Log.ERROR, tag, msg, seq, null, kv);
    }

    /** Error with its cause. */
    public static void e(String tag, String msg, String seq, Throwable t, Object... kv) {
        write(Log.ERROR, tag, msg, seq, t, kv);
    }

    /** Info. */
    public static void f(String tag, String msg, String seq, Object... kv) {
        write(Log.INFO, tag, msg, seq, null, kv);
    }

    /** Info. */
    public static void h(String tag, String msg, String seq, Object... kv) {
        write(Log.INFO, tag, msg, seq, null, kv);
    }

    /** Info. */
    public static void i(String tag, String msg, String seq, Object... kv) {
        write(Log.INFO, tag, msg, seq, null, kv);
    }

    /** Warning. */
    public static void w(String tag, String msg, String seq, Object... kv) {
        write(Log.WARN, tag, msg, seq, null, kv);
    }

    /** Warning with its cause. */
    public static void w(String tag, String msg, String seq, Throwable t, Object... kv) {
        write(Log.WARN, tag, msg, seq, t, kv);
    }
}

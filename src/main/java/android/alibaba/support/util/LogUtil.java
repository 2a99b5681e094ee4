/*
 * Wraps android.util.Log behind one static switch: verbose, debug and info calls print only after
 * init(true), while warn and error calls always print. Class overloads use the class's simple name
 * as tag and pass to the string overloads, and a null message is logged as the text "null".
 */
package android.alibaba.support.util;

import android.util.Log;

/**
 * 日志工具。{@link #init(boolean)} 打开调试后 d/i/v 才会输出；w/e 总是输出。
 * tag 可以直接给字符串，也可以给类（使用类的简单名）。
 */
public final class LogUtil {

    /**
     * Starts false, so verbose, debug and info output stays silent until init(true). It is
     * volatile so a switch made on one thread is seen by logging calls on other threads.
     */
    private static volatile boolean sDebug = false;

    private LogUtil() {
    }

    /**
     * @param debug true 时输出调试级别的日志
     */
    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * A null class gives the tag "null" instead of throwing.
     */
    private static String tagOf(Class<?> clazz) {
        return clazz == null ? "null" : clazz.getSimpleName();
    }

    /**
     * Every Log call passes its message through here, so Log always receives a non-null message.
     */
    private static String textOf(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(tag, textOf(msg));
        }
    }

    public static void v(Class<?> clazz, String msg) {
        v(tagOf(clazz), msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, textOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.d(tag, textOf(msg), tr);
        }
    }

    public static void d(Class<?> clazz, String msg) {
        d(tagOf(clazz), msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(tag, textOf(msg));
        }
    }

    /**
     * The messages as one line, separated by spaces.
     */
    public static void i(String tag, String[] msgs) {
        // The join runs even when debugging is off. For example {"a", "b"} gives "a b", and a null
        // array reaches textOf and prints "null".
        i(tag, msgs == null ? null : android.text.TextUtils.join(" ", msgs));
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sDebug) {
            Log.i(tag, textOf(msg), tr);
        }
    }

    public static void i(Class<?> clazz, String msg) {
        i(tagOf(clazz), msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, textOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, textOf(msg), tr);
    }

    public static void w(Class<?> clazz, String msg) {
        w(tagOf(clazz), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, textOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, textOf(msg), tr);
    }

    public static void e(Class<?> clazz, String msg) {
        e(tagOf(clazz), msg);
    }

    public static void e(Class<?> clazz, String msg, Throwable tr) {
        e(tagOf(clazz), msg, tr);
    }
}

// Stand-in for the log SDK: writes to android.util.Log (tag "module.tag") at the level set in
// TLogInitializer and up, once it is initialized (before that, debug mode writes everything).
package com.taobao.tao.log;

import android.util.Log;

/**
 * Every overload goes through write, which joins the messages with spaces and logs under
 * module.tag or the bare tag.
 */
public class TLog {

    public static void logv(String tag, String msg) {
        write(LogLevel.V, null, tag, msg);
    }

    public static void logv(String module, String tag, String... msgs) {
        write(LogLevel.V, module, tag, msgs);
    }

    public static void logd(String tag, String msg) {
        write(LogLevel.D, null, tag, msg);
    }

    public static void logd(String module, String tag, String... msgs) {
        write(LogLevel.D, module, tag, msgs);
    }

    public static void logi(String tag, String msg) {
        write(LogLevel.I, null, tag, msg);
    }

    public static void logi(String module, String tag, String... msgs) {
        write(LogLevel.I, module, tag, msgs);
    }

    public static void logw(String tag, String msg) {
        write(LogLevel.W, null, tag, msg);
    }

    public static void logw(String module, String tag, String... msgs) {
        write(LogLevel.W, module, tag, msgs);
    }

    public static void logw(String module, String tag, Throwable tr) {
        write(LogLevel.W, module, tag, Log.getStackTraceString(tr));
    }

    public static void loge(String tag, String msg) {
        write(LogLevel.E, null, tag, msg);
    }

    public static void loge(String tag, String msg, Throwable e) {
        write(LogLevel.E, null, tag, msg + (e == null ? "" : ": " + android.util.Log.getStackTraceString(e)));
    }

    public static void loge(String module, String tag, String... msgs) {
        write(LogLevel.E, module, tag, msgs);
    }

    private static void write(LogLevel level, String module, String tag, String... msgs) {
        TLogInitializer settings = TLogInitializer.getInstance();
        // Before init only debugMode counts; after it, e.g. level D passes D to E and drops V.
        boolean on = settings.getInitState() != 0 ? level.compareTo(settings.level) >= 0 : settings.debugMode;
        if (!on) {
            return;
        }
        String name = module == null ? String.valueOf(tag) : module + "." + tag;
        String text = msgs == null ? "null" : String.join(" ", msgs);
        switch (level) {
            case V:
                Log.v(name, text);
                break;
            case D:
                Log.d(name, text);
                break;
            case I:
                Log.i(name, text);
                break;
            case W:
                Log.w(name, text);
                break;
            default:
                Log.e(name, text);
                break;
        }
    }
}

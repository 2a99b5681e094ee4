/*
 * Each method hands its tag and message to the matching android.util.Log level. String.valueOf
 * turns a null message into the text "null", so Log never receives a null message.
 */
package android.taobao.util;

import android.util.Log;

/**
 * 旧 SDK 的日志入口，转给 {@link Log}
 */
public final class TaoLog {

    /**
     * The private constructor keeps the class from being created; only its static methods are
     * used.
     */
    private TaoLog() {
    }

    public static void Logv(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void Logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Logw(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void Logw(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }
}

package com.cyrarex.kakalib.util;

import android.util.Log;

/**
 * The scanner's log: debug and info lines only outside release mode, errors always.
 */
public class KakaLibLog {

    private static final String TIME_TAG = "KakaLibTime";

    public static void Logd(String tag, String msg) {
        if (!KaKaLibConfig.isReleaseMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void Logi(String tag, String msg) {
        if (!KaKaLibConfig.isReleaseMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs a timing line, e.g. how long a decode took. */
    public static void printTime(String msg) {
        Logd(TIME_TAG, msg);
    }
}

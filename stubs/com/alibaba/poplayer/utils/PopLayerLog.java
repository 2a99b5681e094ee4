/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.utils): a plain replacement that lets the
 * program's code run; written from what its callers use. Lines go to the Android log, and to the
 * program's log adapter while log mode is on.
 */
package com.alibaba.poplayer.utils;

import android.util.Log;

import com.alibaba.poplayer.norm.ILogAdapter;

public class PopLayerLog {
    private static final String TAG = "PopLayer";
    private static volatile ILogAdapter sLogAdapter;
    private static volatile boolean sLogMode;

    public static void setLogAdapter(ILogAdapter adapter) {
        sLogAdapter = adapter;
    }

    public static void setLogMode(boolean enable) {
        sLogMode = enable;
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (Throwable e) {
            return format;
        }
    }

    public static void Logi(String format, Object... args) {
        ILogAdapter adapter = sLogAdapter;
        if (sLogMode && adapter != null) {
            adapter.Logi(format, args);
        }
        Log.i(TAG, format(format, args));
    }

    public static void Loge(String message) {
        ILogAdapter adapter = sLogAdapter;
        if (sLogMode && adapter != null) {
            adapter.Loge(message);
        }
        Log.e(TAG, message == null ? "" : message);
    }

    public static void LogiTrack(String category, String uuid, String format, Object... args) {
        Logi("[" + category + "][" + uuid + "]" + (format == null ? "" : format), args);
    }

    public static void LogiTagTrack(String tag, String category, String uuid, String message) {
        Logi("[" + tag + "][" + category + "][" + uuid + "]%s", message);
    }

    public static void dealException(String message, Throwable throwable) {
        Loge(message + " " + throwable);
    }
}

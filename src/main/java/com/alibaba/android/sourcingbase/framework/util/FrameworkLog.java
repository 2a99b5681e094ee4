package com.alibaba.android.sourcingbase.framework.util;

import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * The log of the startup framework. The detailed records are written in debug runtimes only
 * (isDebug), warnings and errors always.
 */
public class FrameworkLog {

    public static final String TAG_LOADER = "SourcingLoader";

    private FrameworkLog() {
    }

    public static boolean isDebug() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public static void i(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}

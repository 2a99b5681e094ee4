/*
 * Gates Android logcat output behind one process-wide threshold, sLevel, which is compared against
 * the standard android.util.Log priorities. initLogLevel sets the threshold, passes it on to
 * BaseLog and switches the native library's debug flag. Every logging method then checks sLevel
 * before writing, and all of them except e(tag, throwable) also drop empty messages. Each method
 * returns what Log returned, or 0 when nothing was written.
 */
package com.alibaba.tcms.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wxlib.jnilib.CallJNI;
import com.alibaba.wxlib.log.BaseLog;

public class PushLog {
    public static final int DEBUG = 3;
    /**
     * A level of 255 is above every priority compared below, so with it no method in this class
     * writes anything.
     */
    public static final int SPECIAL_LEVEL = 255;
    private static final int MAX_LOGAT_FILES = 10;
    /**
     * Starts at Log.ERROR (6), so until initLogLevel runs only the e methods write.
     */
    private static int sLevel = Log.ERROR;

    public static void initLogLevel(int level) {
        sLevel = level;
        BaseLog.initLogLevel(level);
        // Catching Throwable stops any error from the native call, including a linkage error, from
        // escaping; by then the Java level is already set.
        try {
            // DEBUG equals Log.DEBUG (3), so native debug turns on exactly when Java debug logs
            // would be written; for example, level 4 (INFO) gives java_setDebug(0).
            if (sLevel <= DEBUG) {
                CallJNI.java_setDebug(1);
            } else {
                CallJNI.java_setDebug(0);
            }
        } catch (Throwable throwable) {
            Log.w("PushLog", "TCMPush.java_setDebug error.", throwable);
        }
    }

    public static int d(String tag, String msg) {
        // Example: with sLevel 4 (INFO), 4 <= 3 fails and nothing is written; a null or empty msg
        // is dropped at any level.
        if (sLevel <= Log.DEBUG && !TextUtils.isEmpty(msg)) {
            return Log.d(tag, msg);
        }

        return 0;
    }

    public static int d(String tag, String msg, Throwable throwable) {
        if (sLevel <= Log.DEBUG && !TextUtils.isEmpty(msg)) {
            return Log.d(tag, msg, throwable);
        }

        return 0;
    }

    public static int e(String tag, String msg) {
        if (sLevel <= Log.ERROR && !TextUtils.isEmpty(msg)) {
            return Log.e(tag, msg);
        }

        return 0;
    }

    public static int e(String tag, Throwable throwable) {
        // No message here, so the empty-message check of e(tag, msg, throwable) must not apply
        if (sLevel <= Log.ERROR) {
            return Log.e(tag, "", throwable);
        }

        return 0;
    }

    public static int e(String tag, String msg, Throwable throwable) {
        if (sLevel <= Log.ERROR && !TextUtils.isEmpty(msg)) {
            return Log.e(tag, msg, throwable);
        }

        return 0;
    }

    public static int i(String tag, String msg) {
        if (sLevel <= Log.INFO && !TextUtils.isEmpty(msg)) {
            return Log.i(tag, msg);
        }

        return 0;
    }

    public static int v(String tag, String msg) {
        if (sLevel <= Log.VERBOSE && !TextUtils.isEmpty(msg)) {
            return Log.v(tag, msg);
        }

        return 0;
    }

    public static int w(String tag, String msg, Throwable throwable) {
        if (sLevel <= Log.WARN && !TextUtils.isEmpty(msg)) {
            return Log.w(tag, msg, throwable);
        }

        return 0;
    }

    public static int w(String tag, String msg) {
        if (sLevel <= Log.WARN && !TextUtils.isEmpty(msg)) {
            return Log.w(tag, msg);
        }

        return 0;
    }
}

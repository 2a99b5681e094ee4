/*
 * Package-private logging and tracing helpers for the notification code. Every helper checks a
 * debug flag read from ConfigManager once when the class loads, and does nothing when that flag is
 * false.
 */
package com.taobao.daldafen.biz.common.notification;

import android.os.Trace;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

class Util {
    private static final boolean TRACE = true;

    /**
     * Read at class load, so AppContext must already hold a context when Util is first used.
     */
    private static final boolean DEBUG = ConfigManager.isDebug(AppContext.getInstance().getContext());

    public static void logD(String tag, String log) {
        if (DEBUG) {
            LogUtil.d(BASE_TAG + tag, log);
        }
    }

    public static void logE(String tag, String log) {
        if (DEBUG) {
            LogUtil.e(BASE_TAG + tag, log);
        }
    }

    /**
     * Put in front of every tag, so "NotificationEnv" is logged as "NN- NotificationEnv".
     */
    private static final String BASE_TAG = "NN- ";

    /**
     * Trace.beginSection must be matched by endSection on the same thread; callers call traceEnd
     * in a finally block.
     */
    public static void traceBegin(String sectionName) {
        if (DEBUG && TRACE) {
            Trace.beginSection(sectionName);
        }
    }

    public static void traceEnd() {
        if (DEBUG && TRACE) {
            Trace.endSection();
        }
    }

    public static void logE(String tag, Exception e) {
        if (DEBUG) {
            // Logs the exception's message together with the exception and an empty argument
            // array.
            LogUtil.e(BASE_TAG + tag, e.getMessage(), e, new Object[0]);
        }
    }

    public Util() {}

}

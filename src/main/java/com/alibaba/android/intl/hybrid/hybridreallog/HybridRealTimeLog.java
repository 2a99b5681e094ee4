package com.alibaba.android.intl.hybrid.hybridreallog;

import android.util.Log;

/**
 * The real-time log of hybrid pages and their native side; it goes to the system log at the
 * matching level.
 */
public class HybridRealTimeLog {

    /**
     * An event of a hybrid module: module, id, page, event, the extra values and the time.
     */
    public static void log(HybridRealTimeLogLevel level, String module, String id, String webUrl, String event,
                           java.util.Map<String, Object> ext, long timestamp) {
        log(level, module, "id=" + id + " page=" + webUrl + " event=" + event + " ext=" + ext + " time=" + timestamp);
    }

    /**
     * A failed event of a hybrid module, with its error code and message.
     */
    public static void log(HybridRealTimeLogLevel level, String module, String id, String webUrl, String event,
                           String errorCode, String errorMsg, java.util.Map<String, Object> ext, long timestamp) {
        log(level, module, "id=" + id + " page=" + webUrl + " event=" + event + " errorCode=" + errorCode
                + " errorMsg=" + errorMsg + " ext=" + ext + " time=" + timestamp);
    }

    public static void log(HybridRealTimeLogLevel level, String tag, String message) {
        if (level == null) {
            level = HybridRealTimeLogLevel.Debug;
        }
        switch (level) {
            case Verbose:
                Log.v(tag, String.valueOf(message));
                break;
            case Info:
                Log.i(tag, String.valueOf(message));
                break;
            case Warn:
                Log.w(tag, String.valueOf(message));
                break;
            case Error:
                Log.e(tag, String.valueOf(message));
                break;
            default:
                Log.d(tag, String.valueOf(message));
                break;
        }
    }
}

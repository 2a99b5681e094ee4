package com.alibaba.android.intl.hybrid.hybridreallog;

import android.util.Log;

/**
 * The real-time log of hybrid pages and their native side; it goes to the system log at the
 * matching level.
 */
public class HybridRealTimeLog {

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

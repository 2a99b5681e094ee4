package com.alibaba.android.intl.crash;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Reports crashes of the app's own kinds. There is no crash back-end here: a report goes to the
 * system log.
 */
public class ITraceCrashReporter {

    private static final String TAG = "ITraceCrashReporter";

    public static void reportITrace(Context context, CustomCrash crash) {
        if (crash == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("custom crash [").append(crash.type).append("] ").append(crash.message);
        if (crash.extras != null) {
            for (Map.Entry<String, String> entry : crash.extras.entrySet()) {
                builder.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        Log.e(TAG, builder.toString());
    }
}

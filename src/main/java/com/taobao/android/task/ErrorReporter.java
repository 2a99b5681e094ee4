package com.taobao.android.task;

import android.util.Log;

/** Reports tasks of the coordinator that ran too long, to the log. */
final class ErrorReporter {
    private static final String TAG = "Coordinator";

    private ErrorReporter() {
    }

    static void reportCoordinatorTimeout(String name, long cost, String type) {
        Log.w(TAG, type + " task " + name + " ran " + cost + " ms");
    }
}

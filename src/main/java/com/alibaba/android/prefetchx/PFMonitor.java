package com.alibaba.android.prefetchx;

import android.util.Log;

/**
 * Failure counts of the prefetch; written to the log.
 */
public class PFMonitor {

    public static class Data {
        private static final String TAG = "PrefetchX-Monitor";

        public static void fail(String errorCode, String errorMsg) {
            Log.e(TAG, "data fail " + errorCode + ": " + errorMsg);
        }
    }
}

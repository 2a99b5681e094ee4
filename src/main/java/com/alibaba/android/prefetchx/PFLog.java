package com.alibaba.android.prefetchx;

import android.util.Log;

/**
 * Log of the prefetch, one tag per part.
 */
public class PFLog {

    public static class Data {
        private static final String TAG = "PrefetchX-Data";

        public static void w(String message) {
            Log.w(TAG, message);
        }
    }
}

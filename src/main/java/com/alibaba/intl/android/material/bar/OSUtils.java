package com.alibaba.intl.android.material.bar;

import android.util.Log;

/**
 * Helpers for the quirks of system builds.
 */
public class OSUtils {

    private static final String TAG = "OSUtils";

    /**
     * A runtime exception that some system builds throw from inside a framework call and that the
     * caller has chosen to survive: it is logged, not rethrown.
     */
    public static void ignoreRuntimeException(RuntimeException e) {
        Log.w(TAG, "ignored framework exception", e);
    }
}

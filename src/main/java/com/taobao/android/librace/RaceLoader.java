/*
 * initialize tries System.loadLibrary once and stores the outcome in sLoaded, which is null until
 * then; the lock makes concurrent first calls load only once, and a failure, including
 * UnsatisfiedLinkError, is remembered rather than retried.
 */
package com.taobao.android.librace;

import android.util.Log;

/** Loads the native race library once; answers whether it is there. */
final class RaceLoader {
    private static Boolean sLoaded;

    private RaceLoader() {
    }

    static synchronized boolean initialize() {
        if (sLoaded == null) {
            boolean loaded;
            try {
                System.loadLibrary("race");
                loaded = true;
            } catch (Throwable e) {
                Log.w("RaceLoader", "native race library not loaded: " + e);
                loaded = false;
            }
            sLoaded = loaded;
        }
        return sLoaded;
    }
}

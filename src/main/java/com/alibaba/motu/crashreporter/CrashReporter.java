package com.alibaba.motu.crashreporter;

/**
 * Holds the crash catcher once MotuCrashReporter has enabled it.
 */
public class CrashReporter {

    private static final CrashReporter INSTANCE = new CrashReporter();

    /** Null until the reporter is enabled. */
    volatile CatcherManager mCatcherManager;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }
}

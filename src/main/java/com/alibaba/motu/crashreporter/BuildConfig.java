package com.alibaba.motu.crashreporter;

/**
 * Build settings of the crash reporter: a release build.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}

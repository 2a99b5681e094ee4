package com.alibaba.android.intl.supplier.hermes;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";

    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.intl.supplier.hermes";
    public static final String VERSION_NAME = "1.8.5.41";
    public static final String GIT_USER = "ci-builder";
    public static final String GIT_BRANCH = "develop";
    public static final boolean DEBUG = false;
    public static final String BUILD_TIME = "2026-05-14 16:05:49:345";
    public static final String SHORT_COMMITID = "7916b50";
    public static final String MUPP_BUILD_ID = "103766402";
}

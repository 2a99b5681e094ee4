package com.alibaba.android.intl.darnassus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.intl.darnassus";
    public static final String BUILD_TYPE = "release";
    public static final String GIT_USER = "ci-builder";
    public static final String GIT_BRANCH = "develop";
    public static final String VERSION_NAME = "2.0.44-asca";
    public static final String MUPP_BUILD_ID = "103183326";
    public static final String SHORT_COMMITID = "c6f34c5";
    public static final String BUILD_TIME = "2025-11-19 14:42:28:670";
}

package com.alibaba.icbu.alisupplier.aialert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.icbu.alisupplier.aialert";
    public static final String BUILD_TYPE = "release";
    public static final String GIT_BRANCH = "develop";
    public static final String SHORT_COMMITID = "2e07c1a";
    public static final String MUPP_BUILD_ID = "101146890";
    public static final String GIT_USER = "build-user";
    public static final String VERSION_NAME = "1.0.8";
    public static final String BUILD_TIME = "2024-04-18 15:53:53:435";
}

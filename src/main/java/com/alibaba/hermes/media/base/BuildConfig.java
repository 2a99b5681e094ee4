package com.alibaba.hermes.media.base;

public final class BuildConfig {
    public static final String BUILD_TIME = "2025-12-18 15:42:44:227";
    public static final String GIT_BRANCH = "develop";
    public static final String GIT_USER = "builduser";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String VERSION_NAME = "1.1.1.2";
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.hermes.media.base";
    public static final String MUPP_BUILD_ID = "103306420";
    public static final String SHORT_COMMITID = "3213565";
}

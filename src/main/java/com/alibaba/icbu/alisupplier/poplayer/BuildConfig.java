package com.alibaba.icbu.alisupplier.poplayer;

/**
 * BuildInfo类
 */

public final class BuildConfig {

    /**
     * Build Type
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Build time
     */
    public static final String BUILD_TIME = "2024-11-12 12:09:48:902";

    /**
     * Build Version
     */
    public static final String VERSION_NAME = "1.1.1.6";

    /**
     * LIBRARY_PACKAGE_NAME
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.icbu.alisupplier.poplayer";

    /**
     * Debug
     */
    public static final boolean DEBUG = false;

    /**
     * GIT_BRANCH
     */
    public static final String GIT_BRANCH = "develop";

    /**
     * GIT_USER
     */
    public static final String GIT_USER = "build-user";

    /**
     * SHORT_COMMITID
     */
    public static final String SHORT_COMMITID = "2563f74";

    /**
     * MUPP_BUILD_ID
     */
    public static final String MUPP_BUILD_ID = "101913707";

}

package com.alibaba.hermes;

/**
 * Application BuildConfig
 */
@SuppressWarnings({"PointlessBooleanExpression","ConstantConditions"})
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.hermes";
    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026-05-28 10:17:53:281";

    /**
     * git branch
     */
    public static final String GIT_BRANCH = "develop";

    /**
     * 提交人
     */
    public static final String GIT_USER = "builder";


    /**构建类型**/
    public static final String BUILD_TYPE = "release";

    /**
     * 版本
     */
    public static final String VERSION_NAME = "4.10.8.16";

    /**
     * mupp 无线构建id
     */
    public static final String MUPP_BUILD_ID = "103806177";

    /**
     * git 提交id
     */
    public static final String SHORT_COMMITID = "861bbb6";
}

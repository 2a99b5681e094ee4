package com.alibaba.icbu.alisupplier.dai;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    // 包名
    public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.icbu.alisupplier.dai";

    // 版本号
    public static final String VERSION_NAME = "1.1.0.1";

    public static final String BUILD_TIME = "2024-01-13 23:16:16:115";

    public static final String BUILD_TYPE = "release";

    // 构建ID
    public static final String MUPP_BUILD_ID = "34623862";

    // 构建时的代码分支
    public static final String GIT_BRANCH = "develop";

    // 构建用户
    public static final String GIT_USER = "ci-builder";

    // 构建Commitid
    public static final String SHORT_COMMITID = "260a7dd";
}

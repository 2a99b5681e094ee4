package com.alibaba.icbu.alisupplier.common.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.icbu.alisupplier.common.utils";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2024-01-26 12:57:46:702";
  public static final String MUPP_BUILD_ID = "34979490";
  public static final String VERSION_NAME = "1.1.0.4";
  public static final String SHORT_COMMITID = "2552252";
  public static final String GIT_USER = "build-user";
  public static final String GIT_BRANCH = "develop";
}

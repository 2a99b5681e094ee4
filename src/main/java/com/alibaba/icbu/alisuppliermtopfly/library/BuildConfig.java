package com.alibaba.icbu.alisuppliermtopfly.library;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.icbu.alisuppliermtopfly.library";
  public static final String BUILD_TYPE = "release";
  public static final String MUPP_BUILD_ID = "101622107";
  public static final String SHORT_COMMITID = "5f04e55";
  public static final String GIT_USER = "builduser";
  public static final String GIT_BRANCH = "develop";
  public static final String BUILD_TIME = "2024-08-14 17:05:27:805";
  public static final String VERSION_NAME = "1.2.10";
}

package com.alibaba.ai.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.ai.ui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.1.12";
  public static final String MUPP_BUILD_ID = "102571359";
  public static final String BUILD_TIME = "2025-05-14 20:05:40:541";
  public static final String SHORT_COMMITID = "e92d1bf";
  public static final String GIT_BRANCH = "develop";
  public static final String GIT_USER = "builduser";
}

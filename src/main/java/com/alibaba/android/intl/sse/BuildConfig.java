package com.alibaba.android.intl.sse;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.1.0.10";
  public static final String BUILD_TIME = "2026-01-28 18:57:57:814";
  public static final String SHORT_COMMITID = "5e32703";
  public static final String GIT_BRANCH = "develop";
  public static final String GIT_USER = "build-bot";
  public static final String LIBRARY_PACKAGE_NAME = "com.alibaba.android.intl.sse";
  public static final String MUPP_BUILD_ID = "103467225";
}

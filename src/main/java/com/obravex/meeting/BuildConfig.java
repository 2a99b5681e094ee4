package com.obravex.meeting;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obravex.meeting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final String MODULE = "AliMeetingSDK";
  public static final String sdkVersion = "1.0.1.14";
  public static final String buildId = "14117280";
}

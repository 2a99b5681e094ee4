package com.taobao.lifeservice;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}

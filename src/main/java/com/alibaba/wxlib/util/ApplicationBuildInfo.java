/*
 * Static build info: the setters accept values, and getAppVersionName returns null.
 */
package com.alibaba.wxlib.util;

public class ApplicationBuildInfo {
    public static String getAppVersionName() { return null; }
    public static void setAppLabelName(String arg0) {}
    public static void setAppVersionInfos(String arg0, int arg1) {}
}

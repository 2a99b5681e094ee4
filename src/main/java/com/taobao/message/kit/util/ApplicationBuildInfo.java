package com.taobao.message.kit.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the device and the installed app, for user agents and reports.
 */
public class ApplicationBuildInfo {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The app's version name, or "" when it can't be read. */
    public static String getAppVersionName() {
        Context context = Env.getApplication();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app's package name, or "" without an application. */
    public static String getAppName() {
        Context context = Env.getApplication();
        return context == null ? "" : context.getPackageName();
    }
}

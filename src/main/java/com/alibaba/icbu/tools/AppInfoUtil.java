/*
 * Reads an installed package's PackageInfo with configuration flags, returning null when any
 * exception occurs, such as an unknown package.
 */
package com.alibaba.icbu.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtil {
    /**
     * 获取应用包信息
     */
    public static PackageInfo getPackageInfo(String pkg, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            return null;
        }
    }
}

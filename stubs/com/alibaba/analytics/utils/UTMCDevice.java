// Stand-in for the analytics SDK's device info: the app's version (key "APPVERSION") from the
// package manager.
package com.alibaba.analytics.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public class UTMCDevice {

    public static Map<String, String> getDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        Map<String, String> info = new HashMap<>();
        try {
            info.put("APPVERSION",
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return info;
    }
}

package com.alibaba.intl.android.network.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * App and device facts that requests carry.
 */
public class AndroidUtil {

    private AndroidUtil() {
    }

    /** The app's version code; 0 when it can't be read. */
    public static int getVerCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's version name; "" when it can't be read. */
    public static String getVerName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The country of the current locale (upper case ISO code); "" when none. */
    public static String getLocaleCountryInfo(Context context) {
        Locale locale = null;
        if (context != null && context.getResources() != null
                && context.getResources().getConfiguration() != null
                && !context.getResources().getConfiguration().getLocales().isEmpty()) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String country = locale.getCountry();
        return country == null ? "" : country;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}

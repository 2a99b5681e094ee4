package com.alibaba.icbu.alisupplier.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the phone: its maker, its memory and its Wi-Fi sleep setting. Hardware and SIM
 * identifiers are not readable by apps on current Android, so they come back empty.
 */
public class PhoneInfo {

    /**
     * Settings.Global.WIFI_SLEEP_POLICY_NEVER: Wi-Fi stays on while the screen is off.
     */
    private static final int WIFI_SLEEP_POLICY_NEVER = 2;

    private static boolean isMaker(String name) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ENGLISH);
        return manufacturer.contains(name) || brand.contains(name);
    }

    public static boolean isXiaoMiMobile() {
        return isMaker("xiaomi");
    }

    public static boolean isMeiZuMobile() {
        return isMaker("meizu");
    }

    public static boolean isSamsungMobile() {
        return isMaker("samsung");
    }

    /**
     * Settings.Global's Wi-Fi sleep policy; "never sleep" when the phone has no such setting.
     */
    @SuppressWarnings("deprecation")
    public static int getWifiSleepPolicy(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY,
                    WIFI_SLEEP_POLICY_NEVER);
        } catch (Exception e) {
            return WIFI_SLEEP_POLICY_NEVER;
        }
    }

    public static ActivityManager.MemoryInfo getPhoneMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            manager.getMemoryInfo(info);
        }
        return info;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }
}

/*
 * Wraps android.util.Log so that debug and info output appears only when isRelease is false, while
 * errors and warnings are always written. A message with a blank tag or blank text is dropped at
 * every level.
 */
package com.taobao.wswitch.util;

import android.util.Log;

public class LogUtil {

    /**
     * Starts true, so Logd and Logi stay silent until setIsRelease(false) is called.
     */
    private static boolean isRelease = true;

    public static void Logd(String tag, String msg) {
        if (!isRelease && isParamLegal(tag, msg)) {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        if (isParamLegal(tag, msg)) {
            Log.e(tag, msg);
        }
    }

    public static void Loge(String tag, String msg, Throwable throwable) {
        if (isParamLegal(tag, msg)) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void Logi(String tag, String msg) {
        if (!isRelease && isParamLegal(tag, msg)) {
            Log.i(tag, msg);
        }
    }

    public static void Logw(String tag, String msg) {
        if (isParamLegal(tag, msg)) {
            Log.w(tag, msg);
        }
    }

    public static void Logw(String tag, String msg, Throwable throwable) {
        if (isParamLegal(tag, msg)) {
            Log.w(tag, msg, throwable);
        }
    }

    /**
     * Both tag and message must be non-blank for any level to log.
     */
    private static boolean isParamLegal(String tag, String msg) {
        return !StringUtils.isBlank(tag) && !StringUtils.isBlank(msg);
    }

    /**
     * @param isRelease
     *            the isRelease to set
     */
    public static void setIsRelease(boolean isRelease) {
        LogUtil.isRelease = isRelease;
    }

    public LogUtil() {
    }
}

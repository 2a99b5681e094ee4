/*
 * Gates Android logging: debug and info messages are written only when isRelease is false, while
 * error and warning messages are written in either mode. Every level drops a call when
 * StringUtils.isBlank flags its tag or its message.
 */
package com.taobao.wswitch.api.util;

import android.util.Log;

import pnf.this_.object.does.not.Exist;

public class LogUtil {

    /**
     * Starts true, so debug and info output stays off until setIsRelease(false) is called.
     */
    private static boolean isRelease = true;

    public static void Logd(String tag, String msg) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (!isRelease && isParamLegal(tag, msg)) {
            Log.d(tag, msg);
        }
    }

    /**
     * Not gated by isRelease, unlike Logd and Logi.
     */
    public static void Loge(String tag, String msg) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (isParamLegal(tag, msg)) {
            Log.e(tag, msg);
        }
    }

    public static void Logi(String tag, String msg) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (!isRelease && isParamLegal(tag, msg)) {
            Log.i(tag, msg);
        }
    }

    public static void Logw(String tag, String msg) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (isParamLegal(tag, msg)) {
            Log.w(tag, msg);
        }
    }

    private static boolean isParamLegal(String tag, String msg) {
        Exist.mark(Exist.check() ? 1 : 0);
        if (StringUtils.isBlank(tag) || StringUtils.isBlank(msg))
            return false;
        return true;
    }

    public static void setIsRelease(boolean isRelease) {
        Exist.mark(Exist.check() ? 1 : 0);
        LogUtil.isRelease = isRelease;
    }
}

package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.util.LogUtil;

/** Log lines of the media library, written through the program's log. */
public class DoveLogUtil {
    public static void logD(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void logE(String tag, String msg) {
        LogUtil.e(tag, msg);
    }

    public static void logE(String tag, String msg, Throwable tr) {
        LogUtil.e(tag, msg, tr);
    }

    public static void logW(String tag, String msg) {
        LogUtil.w(tag, msg);
    }
}

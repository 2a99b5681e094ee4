/*
 * Three level wrappers over LogUtil that prefix every tag. For example, the subTag Download logs
 * under DinamicPreload.Download.
 */
package android.alibaba.support.dinamicpreload.util;

import android.alibaba.support.util.LogUtil;

/**
 * 动态模板预加载的日志，tag 统一为 "DinamicPreload.子模块"
 */
public final class DinamicPreloadLogUtil {

    private static final String TAG = "DinamicPreload";

    private DinamicPreloadLogUtil() {
    }

    public static void d(String subTag, String message) {
        LogUtil.d(TAG + "." + subTag, message);
    }

    public static void i(String subTag, String message) {
        LogUtil.i(TAG + "." + subTag, message);
    }

    public static void e(String subTag, String message) {
        LogUtil.e(TAG + "." + subTag, message);
    }
}

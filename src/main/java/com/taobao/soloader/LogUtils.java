/*
 * Logging helpers that write through TLog, using the tag "SoLoader" unless another is given. The
 * debug and info paths call ConfigManager.isDebug, which creates the singleton if it doesn't
 * exist, and write the same TLog call on either branch. log_test throws away its text.
 */
package com.taobao.soloader;

import com.taobao.tao.log.TLog;

public class LogUtils {
    public static final String TAG = "SoLoader";

    public static void d(String message) {
        d(TAG, message);
    }

    public static void e(String message) {
        e(TAG, message);
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void d(String tag, String message) {
        final ConfigManager configManager = ConfigManager.getInstance();

        if (configManager.isDebug()) {
            TLog.logd(tag, message);
        } else {
            TLog.logd(tag, message);
        }
    }

    public static void e(String tag, String message) {
        TLog.loge(tag, message);
    }

    public static void i(String tag, String message) {
        final ConfigManager configManager = ConfigManager.getInstance();

        if (configManager.isDebug()) {
            TLog.logi(tag, message);
        } else {
            TLog.logi(tag, message);
        }
    }

    /**
     * Logs the full stack trace as one error message.
     */
    public static void throwAble(Throwable e) {
        e(SoLoaderUtils.getStackTrace(e));
    }

    public static void log_test(String info){
    }
}

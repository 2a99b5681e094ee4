/*
 * Writes logs to TLog under one module name, with a category tag for sdk, user or power-message
 * logs and an error or info level chosen by the public method. Each public method forwards its
 * varargs to logE or logI, which share the same formatting. The tags carry commas on both sides as
 * written.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import com.taobao.tao.log.TLog;

/**
 * 上传日志
 */
public class PushLogUtils {
    private static final String LOG_MODULE = "icbu_push";
    private static final String LOG_USER_TAG = ",user,";
    private static final String LOG_POWER_MSG_TAG = ",power_msg,";
    private static final String LOG_SDK_TAG = ",sdk,";

    /**
     * sdk参数错误等落地页签名校验错误
     * H5埋点错误、msg错误
     */
    public static void logSdkE(String... msg) {
        logE(LOG_SDK_TAG, msg);
    }

    /**
     * sdk 业务日志
     */
    public static void logSdk(String... msg) {
        logI(LOG_SDK_TAG, msg);
    }

    /**
     * 用户主动触发日志  链接、礼物等操作
     */
    public static void logUserE(String... msg) {
        logE(LOG_USER_TAG, msg);
    }

    public static void logUser(String... msg) {
        logI(LOG_USER_TAG, msg);
    }

    /**
     * Power-message logs have only an info-level entry point.
     */
    public static void logPowerMsg(String... msg) {
        logI(LOG_POWER_MSG_TAG, msg);
    }

    private static void logE(String TAG, String... msg) {
        // A null array logs nothing. Null elements in a multi-message call append the text null.
        if (msg != null) {
            // A single message is logged as is. Several messages each get a trailing comma, so
            // ("a","b") logs "a,b,".
            if (msg.length == 1) {
                TLog.loge(LOG_MODULE, TAG, msg[0]);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String s : msg) {
                    sb.append(s).append(",");
                }
                TLog.loge(LOG_MODULE, TAG, sb.toString());
            }
        }
    }

    /**
     * Same formatting as logE, written at info level.
     */
    private static void logI(String TAG, String... msg) {
        if (msg != null) {
            if (msg.length == 1) {
                TLog.logi(LOG_MODULE, TAG, msg[0]);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String s : msg) {
                    sb.append(s).append(",");
                }
                TLog.logi(LOG_MODULE, TAG, sb.toString());
            }
        }
    }
}

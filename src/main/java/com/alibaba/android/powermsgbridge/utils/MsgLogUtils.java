/*
 * Writes message-channel log lines to TLog at info level under the "messageLog" tag.
 */
package com.alibaba.android.powermsgbridge.utils;

import com.taobao.tao.log.TLog;

public class MsgLogUtils {

    private static final String LOG_MSG_TAG = "messageLog";

    public static void logChannelMsg(String... value) {
        MsgLogUtils.logI(LOG_MSG_TAG, value);
    }

    /**
     * One value is logged as it is. Two or more are each followed by a comma, so "a","b" gives
     * "a,b,". A null array logs nothing.
     */
    private static void logI(String moduleTag, String... value) {
        if (value != null) {
            if (value.length == 1) {
                TLog.logi("messageLog", moduleTag, value[0]);
            } else {
                StringBuilder sb = new StringBuilder();
                for (String str : value) {
                    sb.append(str).append(",");
                }
                TLog.logi("messageLog", moduleTag, sb.toString());
            }
        }
    }

}

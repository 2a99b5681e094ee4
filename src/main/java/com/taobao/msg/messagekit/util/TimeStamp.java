/*
 * Returns the current timestamp from the time provider configured on ConfigManager's singleton.
 */
package com.taobao.msg.messagekit.util;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;

public class TimeStamp {
    static {
        ReportUtil.by(1289352520);
    }

    public static long getCurrentTimeStamp(){
        return ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
    }
}

package com.taobao.taobao.message.monitor;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

/**
 * The monitor's own trace lines: written only in debug builds or with the message module's debug
 * switch on.
 */
public class MonitorLogs {

    public static void log(String tag, String msg) {
        if (enabled()) {
            MessageLog.d(tag, msg);
        }
    }

    public static void log(String tag, String processorName, String msg) {
        if (enabled()) {
            MessageLog.d(tag, processorName, msg);
        }
    }

    private static boolean enabled() {
        return Env.isDebug() || Env.isMessageModuleDebug();
    }
}

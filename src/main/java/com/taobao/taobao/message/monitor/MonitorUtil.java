package com.taobao.taobao.message.monitor;

import com.taobao.message.kit.util.Env;

import java.util.UUID;

/**
 * Helpers of the message monitor.
 */
public class MonitorUtil {

    /** A new random id, 32 hex characters without dashes. */
    public static String uuidGenerator() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The environment the logs come from: 0 online, 1 pre-release, 2 daily. */
    public static int getMonitorEnvType() {
        return Env.getType();
    }
}

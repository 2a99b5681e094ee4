package com.taobao.taobao.message.monitor;

import java.util.UUID;

/**
 * Helpers of the message monitor.
 */
public class MonitorUtil {

    /** A new random id, 32 hex characters without dashes. */
    public static String uuidGenerator() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

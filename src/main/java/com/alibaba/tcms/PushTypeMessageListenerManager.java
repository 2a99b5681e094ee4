/*
 * Static access to a PushTypeMessageListener; getInstance answers null, so callers must check.
 */
package com.alibaba.tcms;

public class PushTypeMessageListenerManager {
    public static com.alibaba.tcms.PushTypeMessageListener getInstance() { return null; }
}

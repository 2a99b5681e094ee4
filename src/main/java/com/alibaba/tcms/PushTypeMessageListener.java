/*
 * Handles a push message by its int type; both methods have defaults, so implementing is optional.
 */
package com.alibaba.tcms;

public interface PushTypeMessageListener {
    default com.alibaba.tcms.PushTypeMessageListener getPushTypeMessageListener() { return null; }
    default void processPushMessage(android.content.Context arg0, int arg1, String arg2) {}
}

/*
 * Push data and status callbacks; each defaults to a no-op, so implementers override only what
 * they need.
 */
package com.alibaba.tcms.service;

public interface ITCMPushListener {
    default void onPushData(long arg0, String arg1, String arg2, String arg3, boolean arg4) {}
    default void onStatus(int arg0, String arg1) {}
    default void onXpushStatus(int arg0, String arg1) {}
}

/*
 * Every callback defaults to doing nothing, so implementers override only the ones they need.
 */
package com.alibaba.tcms;

public interface PushDataListener {
    default void onPushData(long arg0, String arg1, String arg2, String arg3, boolean arg4) {}
    default void onStatus(int arg0, String arg1) {}
    default void onXpushStatus(int arg0, String arg1) {}
}

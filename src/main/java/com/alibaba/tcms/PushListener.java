/*
 * TCMListenerManager holds one implementation; every callback defaults to doing nothing.
 */
package com.alibaba.tcms;

public interface PushListener {
    default void onClientIdUpdate(String arg0) {}
    default void onCustomPushData(android.content.Context arg0, String arg1) {}
    default void onServiceStatus(boolean arg0) {}
}

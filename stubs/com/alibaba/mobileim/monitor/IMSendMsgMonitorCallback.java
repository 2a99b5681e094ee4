// Stand-in for the OpenIM (mobileim) SDK: IMSendMsgMonitorCallback, written from what the program's callers use.
package com.alibaba.mobileim.monitor;

public interface IMSendMsgMonitorCallback {
    default void onError(int arg0, String arg1) {}
    default void onProgress(int arg0) {}
    default void onSendProgress(Object arg0, int arg1) {}
    default void onSuccess(Object[] arg0) {}
    default void onSuccess(Object arg0) {}
}

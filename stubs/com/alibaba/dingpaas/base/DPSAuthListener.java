// Stand-in for the DingPaaS AIM messaging SDK: DPSAuthListener, written from what the program's callers use.
package com.alibaba.dingpaas.base;

public interface DPSAuthListener {
    default void onConnectionStatusChanged(com.alibaba.dingpaas.base.DPSConnectionStatus arg0) {}
    default void onDeviceStatus(int arg0, int arg1, int arg2, long arg3) {}
    default void onGetAuthCodeFailed(int arg0, String arg1) {}
    default void onKickout(String arg0) {}
    default void onLocalLogin() {}
    default void onMainServerCookieRefresh(String arg0) {}
}

// Stand-in for the OpenIM (mobileim) SDK: ILoginCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface ILoginCallback {
    default void onEServiceStatusUpdate(byte arg0) {}
    default void onFail(int arg0) {}
    default void onForceDisconnect(byte arg0, String arg1, String arg2) {}
    default void onLoginSuccess(String arg0, String arg1) {}
    default void onLogining() {}
    default void onLogout() {}
    default void onLogout(int arg0) {}
    default void onOtherPlatformLoginStateChange(int arg0, int arg1, int arg2) {}
    default void onReLoginSuccess() {}
    default void onServerAddressNotify(String arg0) {}
    default void onVersionNotify(String arg0, String arg1) {}
}

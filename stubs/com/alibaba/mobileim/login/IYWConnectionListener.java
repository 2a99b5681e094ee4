// Stand-in for the OpenIM (mobileim) SDK: IYWConnectionListener, written from what the program's callers use.
package com.alibaba.mobileim.login;

public interface IYWConnectionListener {
    default void onDisconnect(int arg0, String arg1) {}
    default void onReConnected() {}
    default void onReConnecting() {}
}

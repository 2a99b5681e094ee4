// Stand-in for the OpenIM (mobileim) SDK: IServiceConnectListener, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IServiceConnectListener {
    default void onServiceConnected() {}
    default void onServiceDisConnected(int arg0) {}
}

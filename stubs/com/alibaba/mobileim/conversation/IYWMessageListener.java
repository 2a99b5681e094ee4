// Stand-in for the OpenIM (mobileim) SDK: IYWMessageListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
    default void onInputStatus(byte arg0) {}
    default void onItemComing() {}
    default void onItemUpdated() {}
    default void onItemUpdated(int arg0, long arg1, String arg2) {}
}

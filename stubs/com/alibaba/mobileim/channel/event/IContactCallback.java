// Stand-in for the OpenIM (mobileim) SDK: IContactCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IContactCallback {
    default void onContactOperate(byte arg0, String arg1, String arg2, String arg3, boolean arg4) {}
    default void onGroupInfoChanged(int arg0, Object arg1, long arg2) {}
    default void onRecommendFriend(Object arg0, boolean arg1) {}
}

// Stand-in for the OpenIM (mobileim) SDK: ITribeMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface ITribeMessageCallback {
    default void onOtherTribeMsg(String arg0, String arg1, int arg2, int arg3, String arg4, boolean arg5) {}
    default void onTribeInvite(long arg0, String arg1, int arg2, String arg3, String arg4, String arg5, boolean arg6) {}
    default void onTribeMessage(long arg0, java.util.ArrayList<com.alibaba.mobileim.channel.message.MessageItem> arg1, boolean arg2) {}
    default void onTribeReadTime(long arg0, int arg1) {}
    default void onTribeReadTimes(java.util.ArrayList<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
    default void onTribeSysMessage(long arg0, java.util.ArrayList<com.alibaba.mobileim.channel.message.MessageItem> arg1, boolean arg2) {}
}

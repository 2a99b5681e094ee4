// Stand-in for the OpenIM (mobileim) SDK: IPublicMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IPublicMessageCallback {
    default void onPublicReadTime(String arg0, int arg1) {}
    default void onPublicReadTimes(java.util.ArrayList<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
    default boolean onPushPublicMessage(String arg0, java.util.ArrayList<com.alibaba.mobileim.channel.message.MessageItem> arg1, boolean arg2) { return false; }
    default boolean onPushPublicMessages(java.util.HashMap arg0, boolean arg1) { return false; }
}

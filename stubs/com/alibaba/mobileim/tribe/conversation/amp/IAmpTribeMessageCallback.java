// Stand-in for the OpenIM (mobileim) SDK: IAmpTribeMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.tribe.conversation.amp;

public interface IAmpTribeMessageCallback {
    default void onAmpTribeEvent(String arg0, com.alibaba.mobileim.channel.constant.WXType.WXTribeMsgType arg1) {}
    default void onAmpTribeMessage(String arg0, java.util.List<com.alibaba.mobileim.channel.message.IMsg> arg1) {}
    default void onAmpTribeOperationMessage(String arg0, com.alibaba.mobileim.channel.message.IMsg arg1) {}
}

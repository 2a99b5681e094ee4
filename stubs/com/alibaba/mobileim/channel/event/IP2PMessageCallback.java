// Stand-in for the OpenIM (mobileim) SDK: IP2PMessageCallback, written from what the program's callers use.
package com.alibaba.mobileim.channel.event;

public interface IP2PMessageCallback {
    default void onConversationAccountChanged(String arg0) {}
    default void onInputStatus(byte arg0, String arg1) {}
    default void onMsgFilter(long arg0, String arg1) {}
    default void onMsgReallyReaded(java.util.List<com.alibaba.mobileim.channel.message.IMsg> arg0, String arg1) {}
    default void onMsgSecurity(long arg0, String arg1, java.util.List<String> arg2, int arg3) {}
    default void onNeedAuthCheck(long arg0, String arg1, String arg2) {}
    default boolean onPushMessage(String arg0, java.util.ArrayList<com.alibaba.mobileim.channel.message.MessageItem> arg1, boolean arg2) { return false; }
    default void onPushMessages(java.util.HashMap<String,java.util.List<com.alibaba.mobileim.channel.message.MessageItem>> arg0, boolean arg1) {}
    default void onPushSyncContactMsg(String arg0, com.alibaba.mobileim.channel.message.MessageItem arg1, boolean arg2) {}
    default void onReadTime(String arg0, int arg1) {}
    default void onReadTimes(java.util.ArrayList<com.alibaba.mobileim.channel.message.ReadTimeItem> arg0, boolean arg1) {}
}

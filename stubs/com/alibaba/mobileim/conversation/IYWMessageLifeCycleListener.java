// Stand-in for the OpenIM (mobileim) SDK: IYWMessageLifeCycleListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWMessageLifeCycleListener {
    default com.alibaba.mobileim.conversation.YWMessage onMessageLifeBeforeSend(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return null; }
    default void onMessageLifeFinishSend(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.conversation.YWMessageType.SendState arg2) {}
}

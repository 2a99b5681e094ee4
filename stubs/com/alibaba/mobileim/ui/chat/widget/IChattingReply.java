// Stand-in for the OpenIM (mobileim) SDK: IChattingReply, written from what the program's callers use.
package com.alibaba.mobileim.ui.chat.widget;

public interface IChattingReply {
    default void onPrepareMsg(int arg0) {}
    default void onReplyBarClick() {}
    default void onSelectPeople() {}
    default void sendMessage(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    default void stopPrepareMsg(int arg0) {}
}

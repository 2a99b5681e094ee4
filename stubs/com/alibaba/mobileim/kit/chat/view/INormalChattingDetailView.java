// Stand-in for the OpenIM (mobileim) SDK: INormalChattingDetailView, written from what the program's callers use.
package com.alibaba.mobileim.kit.chat.view;

public interface INormalChattingDetailView extends com.alibaba.mobileim.kit.chat.view.IChattingDetailView {
    default void cancelAnimation() {}
    default void playAudio(com.alibaba.mobileim.conversation.YWMessage arg0, android.view.View arg1, int arg2) {}
    default void setConversationName(String arg0) {}
    default void setUnReadCount(int arg0) {}
}

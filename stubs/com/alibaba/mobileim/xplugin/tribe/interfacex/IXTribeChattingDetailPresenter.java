// Stand-in for the OpenIM (mobileim) SDK: IXTribeChattingDetailPresenter, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeChattingDetailPresenter {
    default void handleMySelfInfo(int arg0, long arg1) {}
    default void init(android.app.Activity arg0, com.alibaba.mobileim.conversation.YWConversation arg1, com.alibaba.mobileim.conversation.YWConversationManager arg2, Object arg3, android.os.Handler arg4) {}
    default void onDestroy() {}
}

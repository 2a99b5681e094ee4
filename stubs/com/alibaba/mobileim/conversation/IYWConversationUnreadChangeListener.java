// Stand-in for the OpenIM (mobileim) SDK: IYWConversationUnreadChangeListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWConversationUnreadChangeListener {
    void onUnreadChange();
}

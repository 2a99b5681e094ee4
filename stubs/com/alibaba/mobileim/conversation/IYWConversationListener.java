// Stand-in for the OpenIM (mobileim) SDK: IYWConversationListener, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}

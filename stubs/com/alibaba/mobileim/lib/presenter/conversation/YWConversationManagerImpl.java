// Stand-in for the OpenIM (mobileim) SDK: YWConversationManagerImpl, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class YWConversationManagerImpl {
}

// Stand-in for the OpenIM (mobileim) SDK: CustomConversation, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class CustomConversation {
    public com.alibaba.mobileim.conversation.YWCustomConversationBody getConversationBody() { return null; }
}

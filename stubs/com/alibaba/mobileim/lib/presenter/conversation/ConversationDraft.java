// Stand-in for the OpenIM (mobileim) SDK: ConversationDraft, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class ConversationDraft extends com.alibaba.mobileim.conversation.YWConversationDraft {
    public ConversationDraft() {}
    public ConversationDraft(String arg0) {}
    private String mContent;

}

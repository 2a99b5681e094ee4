// Stand-in for the OpenIM (mobileim) SDK: YWConversationDraft, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWConversationDraft {
    private String mContent;

    public String getContent() { return mContent; }
    public void setContent(String arg0) { mContent = arg0; }
}

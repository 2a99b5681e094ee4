// Stand-in for the OpenIM (mobileim) SDK: ConversationModel, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.conversation;

public class ConversationModel {
    public String getContent() { return null; }
    public String getConversationId() { return null; }
    public Object getConversationSubType() { return null; }
    public Object getLatestMsgTime() { return null; }
}

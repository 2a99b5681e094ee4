// Stand-in for the message SDK wrapper: Conversation, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class Conversation {
    public String getConversationCode() { return null; }
    public Object getConversationContent() { return null; }
    public com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier getConversationIdentifier() { return null; }
    public java.util.Map<String, Object> getExt() { return null; }
    public int getPosition() { return 0; }
    public int getRemindType() { return 0; }
}

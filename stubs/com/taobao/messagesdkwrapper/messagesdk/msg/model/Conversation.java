// Stand-in for the message SDK wrapper: Conversation, one conversation as the SDK hands it back: its
// code, identifier, content, extension fields, pin position and remind setting.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class Conversation {
    private String conversationCode;
    private ConversationContent conversationContent;
    private ConversationIdentifier conversationIdentifier;
    private java.util.Map<String, Object> ext;
    private int position;
    private int remindType;

    public String getConversationCode() { return conversationCode; }
    public void setConversationCode(String conversationCode) { this.conversationCode = conversationCode; }
    public ConversationContent getConversationContent() { return conversationContent; }
    public void setConversationContent(ConversationContent conversationContent) { this.conversationContent = conversationContent; }
    public ConversationIdentifier getConversationIdentifier() { return conversationIdentifier; }
    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) { this.conversationIdentifier = conversationIdentifier; }
    public java.util.Map<String, Object> getExt() { return ext; }
    public void setExt(java.util.Map<String, Object> ext) { this.ext = ext; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getRemindType() { return remindType; }
    public void setRemindType(int remindType) { this.remindType = remindType; }
}

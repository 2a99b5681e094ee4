// Stand-in for the message SDK wrapper: ConversationContent, what a conversation holds besides its
// identity: the draft, the unread count and a summary of the last message.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class ConversationContent {
    private String draft;
    private int unReadNumber;
    private MessageSummary lastMessageSummary;

    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnReadNumber() { return unReadNumber; }
    public void setUnReadNumber(int unReadNumber) { this.unReadNumber = unReadNumber; }
    public MessageSummary getLastMessageSummary() { return lastMessageSummary; }
    public void setLastMessageSummary(MessageSummary lastMessageSummary) { this.lastMessageSummary = lastMessageSummary; }
}

// Stand-in for the OpenIM (mobileim) SDK: YWConversation, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface YWConversation {
    default void addFailedInternalMessageLocally(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.lib.model.message.Message arg1) {}
    default void createDraft(String arg0, long arg1) {}
    default java.util.List<com.alibaba.mobileim.conversation.YWMessage> getAtMsgInConversation(String arg0, int arg1) { return null; }
    default com.alibaba.mobileim.conversation.YWCustomConversationBody getConversationBody() { return null; }
    default com.alibaba.mobileim.conversation.YWConversationDraft getConversationDraft() { return null; }
    default String getConversationId() { return null; }
    default com.alibaba.mobileim.conversation.YWConversationType getConversationType() { return null; }
    default com.alibaba.mobileim.conversation.YWMessage getLastestMessage() { return null; }
    default String getLatestContent() { return null; }
    default Long getLatestTimeInMillisecond() { return null; }
    default com.alibaba.mobileim.conversation.YWMessageLoader getMessageLoader() { return null; }
    default YWMessageSender getMessageSender() { return new YWMessageSender() { }; }
    default Object getMsgReadedStatusFromServer(com.alibaba.mobileim.conversation.YWMessage arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default Object getMsgReadedStatusFromServer(java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default java.util.List<com.alibaba.mobileim.conversation.YWMessage> getUnreadAtMsgInConversation(String arg0) { return null; }
    default int getUnreadCount() { return 0; }
    default boolean isMessageTimeVisible() { return false; }
    default boolean isTop() { return false; }
    default void reSendMsg(com.alibaba.mobileim.conversation.YWMessage arg0, long arg1, Object arg2) {}
    default void saveDraft() {}
    default void setConversationDraft(com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft arg0) {}
    default void setLatestOperationTime(Long arg0) {}
    default void setLatestOperationTime(long arg0) {}
    default void setMessageTimeVisible(boolean arg0) {}
    default Object setMsgReadedStatusToServer(com.alibaba.mobileim.conversation.YWMessage arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default Object setMsgReadedStatusToServer(java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
}

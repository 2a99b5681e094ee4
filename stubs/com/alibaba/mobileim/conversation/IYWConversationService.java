// Stand-in for the OpenIM (mobileim) SDK: IYWConversationService, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
    void addConversationListener(com.alibaba.mobileim.conversation.IYWConversationListener arg0);
    void addP2PPushListener(Object arg0);
    void addPushListener(Object arg0);
    void addTotalUnreadChangeListener(com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener arg0);
    default void addTribePushListener(Object arg0) {}
    void deleteAllConversation();
    void deleteConversation(com.alibaba.mobileim.conversation.YWConversation conversation);
    void deleteConversation(java.util.List<com.alibaba.mobileim.conversation.YWConversation> conversations);
    default void forwardMsgToAMPTribe(String arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
    default void forwardMsgToAMPTribe(String arg0, com.alibaba.mobileim.conversation.YWMessage arg1, Object arg2) {}
    void forwardMsgToContact(com.alibaba.mobileim.contact.IYWContact arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2);
    default void forwardMsgToTribe(Long arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) {}
    default void forwardMsgToTribe(Long arg0, com.alibaba.mobileim.conversation.YWMessage arg1, Object arg2) {}
    int getAllUnreadCount();
    com.alibaba.mobileim.conversation.YWConversation getConversation(Long arg0);
    com.alibaba.mobileim.conversation.YWConversation getConversation(long arg0);
    com.alibaba.mobileim.conversation.YWConversation getConversationByConversationId(String arg0);
    com.alibaba.mobileim.conversation.YWConversation getConversationById(String arg0);
    com.alibaba.mobileim.conversation.YWConversation getConversationByUserId(String arg0);
    com.alibaba.mobileim.conversation.YWConversation getConversationByUserId(String arg0, String arg1);
    YWConversationCreater getConversationCreater();
    java.util.List<com.alibaba.mobileim.conversation.YWConversation> getConversationList();
    com.alibaba.mobileim.conversation.YWConversation getCustomConversationByConversationId(String arg0);
    default void getRecentConversations(int arg0, boolean arg1, boolean arg2, Object arg3) {}
    default com.alibaba.mobileim.conversation.YWSystemConversation getSystemConversation() { return null; }
    com.alibaba.mobileim.conversation.YWConversation getTribeConversation(Long tribeId);
    com.alibaba.mobileim.conversation.YWConversation getTribeConversation(long tribeId);
    void markAllReaded();
    void markReaded(com.alibaba.mobileim.conversation.YWConversation arg0);
    default void removeAMPConversation(com.alibaba.mobileim.tribe.conversation.amp.AMPTribeConversation arg0) {}
    void removeConversationListener(com.alibaba.mobileim.conversation.IYWConversationListener arg0);
    void removeP2PPushListener(Object arg0);
    void removePushListener(Object listener);
    default void removeTopConversation(com.alibaba.mobileim.conversation.YWConversation arg0) {}
    void removeTotalUnreadChangeListener(com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener arg0);
    default void removeTribePushListener(Object arg0) {}
    void setTopConversation(com.alibaba.mobileim.conversation.YWConversation conversation);
    void setTopConversation(com.alibaba.mobileim.conversation.YWConversation arg0, boolean arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2);
    void updateConversationPositionInCvsList(com.alibaba.mobileim.conversation.YWConversation arg0);
    boolean updateOrCreateCustomConversation(com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel arg0);
}

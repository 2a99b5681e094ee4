package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomerReplyBarSenderMessageAdvice {
    /** Called around sending a message from the reply bar. */
    default void beforeSendMessage(com.alibaba.mobileim.conversation.YWConversation conversation, com.alibaba.mobileim.conversation.YWMessage message) { }
    default void afterSendMessage(com.alibaba.mobileim.conversation.YWConversation conversation, com.alibaba.mobileim.conversation.YWMessage message) { }
}

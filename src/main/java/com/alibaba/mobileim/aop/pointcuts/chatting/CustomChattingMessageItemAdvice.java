package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingMessageItemAdvice {
    /** Whether a message item shows its author's name. */
    default boolean needShowName(com.alibaba.mobileim.conversation.YWConversation conversation, boolean needShowSelfAuthorName) { return false; }
}

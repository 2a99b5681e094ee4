package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingTextColorAdvice {
    /** Colour resources of message texts and links; 0 keeps the default. */
    default int getCustomRightTextColorId() { return 0; }
    default int getCustomLeftTextColorId() { return 0; }
    default int getCustomLeftLinkTextColorId() { return 0; }
    default int getCustomRightLinkTextColorId() { return 0; }
    /** The text colour of a message of this conversation; returns defaultColor to keep it. */
    default int getCustomTextColor(com.alibaba.mobileim.conversation.YWConversation conversation, boolean isSend, int defaultColor) { return defaultColor; }
}

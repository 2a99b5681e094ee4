package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChatSelfHelpMenuAdvice {
    /** A menu view of the seller's own for the chat; null keeps the default. */
    default android.view.View getCustomSelfHelpMenu(androidx.fragment.app.Fragment fragment, com.alibaba.mobileim.conversation.YWConversation conversation) { return null; }
}

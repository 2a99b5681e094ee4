package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomMessageViewWithoutHeadAdvice {
    /** A message view without the avatar row; null keeps the default item. */
    default android.view.View getCustomMessageViewWithoutHead(androidx.fragment.app.Fragment fragment, com.alibaba.mobileim.conversation.YWMessage message, com.alibaba.mobileim.conversation.YWConversation conversation) { return null; }
}

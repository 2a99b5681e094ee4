package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingSystemTipsLayoutAdvice {
    /** Fills the view of a system tip message. */
    default void configureChattingSystemTipsLayout(androidx.fragment.app.Fragment fragment, android.widget.BaseAdapter adapter, com.alibaba.mobileim.conversation.YWMessage message, com.alibaba.mobileim.conversation.YWConversation conversation, android.view.View view) { }
}

package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingCustomViewAdvice {
    /** Whether the chat shows a view of the seller's own in place of the default one. */
    default boolean isUseChattingCustomViewAdvice(androidx.fragment.app.Fragment fragment, android.content.Intent intent) { return false; }
    default android.view.View getChattingFragmentCustomViewAdvice(androidx.fragment.app.Fragment fragment, android.content.Intent intent) { return null; }
}

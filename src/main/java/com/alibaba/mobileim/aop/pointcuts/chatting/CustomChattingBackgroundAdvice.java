package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingBackgroundAdvice {
    /** Colour resource of the chat background; 0 keeps the default. */
    default int getChattingBackgroundColorId() { return 0; }
    /** Drawable resource of the chat background; 0 keeps the default. */
    default int getChattingBackgroundResId() { return 0; }
}

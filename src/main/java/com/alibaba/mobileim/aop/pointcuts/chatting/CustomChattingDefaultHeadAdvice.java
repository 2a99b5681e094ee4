package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingDefaultHeadAdvice {
    /** Default avatar drawables of a contact, a tribe and a room; 0 keeps the default. */
    default int getDefaultHeadImageResId() { return 0; }
    default int getDefaultTribeHeadImageResId() { return 0; }
    default int getDefaultRoomHeadImageResId() { return 0; }
}

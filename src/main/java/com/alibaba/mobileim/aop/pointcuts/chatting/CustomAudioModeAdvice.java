package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomAudioModeAdvice {
    /** Whether an audio message plays through the earpiece. */
    default boolean useInCallMode(androidx.fragment.app.Fragment fragment, com.alibaba.mobileim.conversation.YWMessage message) { return false; }
    default void onAudioStartPlay(androidx.fragment.app.Fragment fragment, com.alibaba.mobileim.conversation.YWMessage message) { }
}

/*
 * Lets advice take an activity result along with the chat's messages; the default declines every
 * result.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingActivityResultAdvice {
    /** True when the result was handled. */
    default boolean onActivityResult(int requestCode, int resultCode, android.content.Intent data, java.util.List<com.alibaba.mobileim.conversation.YWMessage> messages) { return false; }
}

package com.alibaba.hermes.im.conversation;

/**
 * Receives the outcome code of a conversation preparation step.
 */
public interface IConversationHandleCallback {

    void callback(int code);
}

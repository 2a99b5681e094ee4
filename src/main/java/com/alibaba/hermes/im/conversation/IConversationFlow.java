package com.alibaba.hermes.im.conversation;

/**
 * One step of preparing a conversation before its page opens (for example loading its messages).
 * A step reports its outcome to the callback it is handled with; it may be cancelled before it
 * runs.
 */
public interface IConversationFlow {

    /**
     * Runs the step; callback may be null when nobody waits for the outcome.
     */
    void handle(IConversationHandleCallback callback);

    void cancel();
}

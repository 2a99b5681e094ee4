package com.alibaba.openatm.callback;

/**
 * Told when the other party of a conversation starts or stops typing.
 */
public interface ImInputStatusChangedListener {

    void onInputStatusChange(String conversationId, int status);
}

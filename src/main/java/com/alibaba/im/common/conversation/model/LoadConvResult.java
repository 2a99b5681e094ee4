package com.alibaba.im.common.conversation.model;

import android.alibaba.openatm.model.ImConversation;

import java.util.List;

/**
 * One page of the conversation list, as asked for with a {@link LoadConvParam}.
 */
public class LoadConvResult {

    public List<ImConversation> conversations;

    public LoadConvResult(List<ImConversation> conversations) {
        this.conversations = conversations;
    }
}

package com.alibaba.hermes.im.conversationlist.model;

/**
 * A conversation row of the buyer's conversation list: a one-to-one or a group chat, as bizType
 * says (one-to-one when it was never set).
 */
public class ConversationListNewModelBuyer extends ConversationListNewModel {

    public ConversationListNewModelBuyer() {
        super();
    }

    @Override
    public CLConversationBizType getBizType() {
        return bizType != null ? bizType : CLConversationBizType.CLConversationTypeP2P;
    }
}

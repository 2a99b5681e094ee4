package com.alibaba.hermes.im.conversationlist.model;

/**
 * The kinds of rows of the seller's conversation list.
 */
public enum CLConversationBizType {
    CLConversationTypeP2P,
    CLConversationTypeTribe,
    CLConversationTypeInquiry,
    CLConversationTypeTitle,
    CLConversationTypeMultiAccount
}

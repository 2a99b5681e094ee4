package com.alibaba.im.common.message.search.model;

/**
 * A card message waiting for its content to be fetched so that search can find it: its ids, the
 * parameters of the fetch, and how many attempts were made.
 */
public class ParseModel {
    public final String clientId;
    public final String messageId;
    public final String conversationId;
    public final String paramStr;
    public int count;

    public ParseModel(String clientId, String messageId, String conversationId, String paramStr, int count) {
        this.clientId = clientId;
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.paramStr = paramStr;
        this.count = count;
    }
}

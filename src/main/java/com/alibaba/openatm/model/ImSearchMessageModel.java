package com.alibaba.openatm.model;

import android.alibaba.openatm.model.ImMessage;

/**
 * A message found by a chat-content search, with the keyword it was found by.
 */
public class ImSearchMessageModel {
    public String keyword;
    public String conversationId;
    public ImMessage message;

    public ImSearchMessageModel() {
    }

    public ImSearchMessageModel(String keyword, String conversationId, ImMessage message) {
        this.keyword = keyword;
        this.conversationId = conversationId;
        this.message = message;
    }
}

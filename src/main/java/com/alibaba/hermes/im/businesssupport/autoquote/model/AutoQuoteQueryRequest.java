/*
 * Carries the seller id and chat token for an auto quote status query; AutoQuoteBizManager rejects
 * it unless sellerAliId is above 0 and chatToken is non-empty, then sends the id as a decimal
 * string.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * Request parameters for querying auto quote status
 */
public class AutoQuoteQueryRequest {

    private long sellerAliId;
    private String chatToken;

    public AutoQuoteQueryRequest() {
    }

    public AutoQuoteQueryRequest(long sellerAliId, String chatToken) {
        this.sellerAliId = sellerAliId;
        this.chatToken = chatToken;
    }

    public String getChatToken() {
        return chatToken;
    }

    public long getSellerAliId() {
        return sellerAliId;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setSellerAliId(long sellerAliId) {
        this.sellerAliId = sellerAliId;
    }
}

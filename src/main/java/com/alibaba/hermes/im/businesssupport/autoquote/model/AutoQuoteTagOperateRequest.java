/*
 * Holds the three string parameters of a tag operation; the request-based
 * AutoQuoteBizManager.operateAutoQuoteTag checks each one before sending them to the operateTag
 * call.
 */
package com.alibaba.hermes.im.businesssupport.autoquote.model;

/**
 * Request parameters for operating auto quote tag
 */
public class AutoQuoteTagOperateRequest {

    private String sellerAliId;
    /**
     * The convenience overload fills this from AutoQuoteTagAction.getValue(); an empty value is
     * rejected before any network call.
     */
    private String action;
    private String chatToken;

    public AutoQuoteTagOperateRequest() {
    }

    public AutoQuoteTagOperateRequest(String sellerAliId, String action, String chatToken) {
        this.sellerAliId = sellerAliId;
        this.action = action;
        this.chatToken = chatToken;
    }

    public String getAction() {
        return action;
    }

    public String getChatToken() {
        return chatToken;
    }

    public String getSellerAliId() {
        return sellerAliId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setSellerAliId(String sellerAliId) {
        this.sellerAliId = sellerAliId;
    }
}

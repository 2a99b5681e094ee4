package com.alibaba.im.common.message;

/**
 * What the items of a chat list need to know about the chat they show: whether it is a read-only
 * chat history, and who the buyer and the seller of that chat are.
 */
public class ChatContext {

    private boolean history;
    private String buyerAliId;
    private String sellerAliId;
    private String buyerLoginId;
    private String sellerLoginId;

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public String getBuyerAliId() {
        return buyerAliId;
    }

    public void setBuyerAliId(String buyerAliId) {
        this.buyerAliId = buyerAliId;
    }

    public String getSellerAliId() {
        return sellerAliId;
    }

    public void setSellerAliId(String sellerAliId) {
        this.sellerAliId = sellerAliId;
    }

    public String getBuyerLoginId() {
        return buyerLoginId;
    }

    public void setBuyerLoginId(String buyerLoginId) {
        this.buyerLoginId = buyerLoginId;
    }

    public String getSellerLoginId() {
        return sellerLoginId;
    }

    public void setSellerLoginId(String sellerLoginId) {
        this.sellerLoginId = sellerLoginId;
    }
}

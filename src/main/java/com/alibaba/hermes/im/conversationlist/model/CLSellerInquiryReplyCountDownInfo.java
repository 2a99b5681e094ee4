package com.alibaba.hermes.im.conversationlist.model;

/**
 * The reply countdown of an inquiry in the seller's conversation list: the inquiry, when it was
 * sent, and the accounts it went from and to.
 */
public class CLSellerInquiryReplyCountDownInfo {

    private String inquiryId;

    private long inquiryTimeStamp;

    private String fromAccountId;

    private String toAccountId;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public long getInquiryTimeStamp() {
        return inquiryTimeStamp;
    }

    public void setInquiryTimeStamp(long inquiryTimeStamp) {
        this.inquiryTimeStamp = inquiryTimeStamp;
    }

    public String getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    public String getToAccountId() {
        return toAccountId;
    }

    public void setToAccountId(String toAccountId) {
        this.toAccountId = toAccountId;
    }
}

/*
 * Serializable bean for the result of posting an RFQ. Every value, including the identifiers, the
 * matched flag and the expiry date, is held as a String behind a plain getter and setter. No
 * accessor converts, trims or checks its value, so any parsing is left to callers.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class PostRFQSuccess implements Serializable {
    /**
     * This is kept apart from rfqId; nothing here links the two, so each must be set on its own.
     */
    private String id;
    private String accountId;
    private String details;
    private String matched;
    private String expiryDate;
    /**
     * A single String stands for the annex files, and this class neither splits nor parses it.
     */
    private String annexFilesStr;
    private String paymentTerms;
    private String rfqId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getMatched() {
        return matched;
    }

    public void setMatched(String matched) {
        this.matched = matched;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAnnexFilesStr() {
        return annexFilesStr;
    }

    public void setAnnexFilesStr(String annexFilesStr) {
        this.annexFilesStr = annexFilesStr;
    }

    public String getPaymentTerms() {
        return paymentTerms;
    }

    public void setPaymentTerms(String paymentTerms) {
        this.paymentTerms = paymentTerms;
    }

    public String getRfqId() {
        return rfqId;
    }

    public void setRfqId(String rfqId) {
        this.rfqId = rfqId;
    }
}

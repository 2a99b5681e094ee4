/*
 * Serializable quote record tied to one request for quotation. It holds contact, product, status
 * and harbor text, the request's title and numeric id, a list of attachment files and a list of
 * buyer reactions. Each field has a plain getter and setter that store and return references as
 * given. No field is checked or filled in by default, so any field never set reads as null, except
 * rfqId.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;
import java.util.List;

public class QuoteDTOBean implements Serializable {

    /**
     * Kept as a string even though it is an id, unlike rfqId below, which is a number.
     */
    private String contactorId;
    private String productDetail;
    /**
     * Status is free text here; no set of allowed values is checked by this class.
     */
    private String status;
    private String productImg;
    private String quotationHarbor;
    private String rfqTitle;
    private String askBuyer;
    /**
     * A primitive long, so a quote whose id was never set reads as 0 rather than null.
     */
    private long rfqId;
    /**
     * Stored and returned as the same list reference, with no copy, so edits by one holder are
     * seen by all.
     */
    private List<BaseAttachmentFileBean> attachmentFiles;
    private List<QuoteBuyerReaction> buyerReaction;

    public String getContactorId() {
        return contactorId;
    }

    public void setContactorId(String contactorId) {
        this.contactorId = contactorId;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getQuotationHarbor() {
        return quotationHarbor;
    }

    public void setQuotationHarbor(String quotationHarbor) {
        this.quotationHarbor = quotationHarbor;
    }

    public String getRfqTitle() {
        return rfqTitle;
    }

    public void setRfqTitle(String rfqTitle) {
        this.rfqTitle = rfqTitle;
    }

    public String getAskBuyer() {
        return askBuyer;
    }

    public void setAskBuyer(String askBuyer) {
        this.askBuyer = askBuyer;
    }

    public long getRfqId() {
        return rfqId;
    }

    public void setRfqId(long rfqId) {
        this.rfqId = rfqId;
    }

    /**
     * May return null when no attachments were set; callers iterating it need a null check.
     */
    public List<BaseAttachmentFileBean> getAttachmentFiles() {
        return attachmentFiles;
    }

    public void setAttachmentFiles(List<BaseAttachmentFileBean> attachmentFiles) {
        this.attachmentFiles = attachmentFiles;
    }

    /**
     * Same sharing and null rules as getAttachmentFiles: the stored list is handed back as is.
     */
    public List<QuoteBuyerReaction> getBuyerReaction() {
        return buyerReaction;
    }

    public void setBuyerReaction(List<QuoteBuyerReaction> buyerReaction) {
        this.buyerReaction = buyerReaction;
    }

}

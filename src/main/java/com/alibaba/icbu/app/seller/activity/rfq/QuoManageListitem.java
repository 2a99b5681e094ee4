/*
 * Holds one row of a quote-management list as plain fields: quote and RFQ ids, titles, quoter,
 * company, country and flag URL, read and online flags, buyer action, buyer member id and last
 * update date. Each field is read and written through a getter and setter pair that does no checks
 * or conversion.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

public class QuoManageListitem {
    private String  manageTitle;
    private long id;
    private long rfqId;
    private String manageInfoTitle;
    private String quoteBy;
    private String companyName;
    private String country;
    private String countryFlagUrl;
    /**
     * Exposed as isRead() and setRead(boolean), so bean-style tools see a property named read
     * rather than isRead.
     */
    private boolean isRead;
    private String buyerAction;
    /**
     * Kept as the string it was set with; nothing here parses or formats it as a date.
     */
    private String lastUpdateDate;
    private String buyerMemberId;
    /**
     * Starts false until setOnline is called; like isRead, its accessors are isOnline() and
     * setOnline(boolean).
     */
    private boolean isOnline = false;


    public String getManageTitle() {
        return manageTitle;
    }

    public void setManageTitle(String manageTitle) {
        this.manageTitle = manageTitle;
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public long getRfqId() {
        return rfqId;
    }
    public void setRfqId(long rfqId) {
        this.rfqId = rfqId;
    }

    public String getManageInfoTitle() {
        return manageInfoTitle;
    }
    /**
     * The parameter is named manageInfo, but it sets manageInfoTitle, the field that
     * getManageInfoTitle returns.
     */
    public void setManageInfoTitle(String manageInfo) {
        this.manageInfoTitle = manageInfo;
    }

    public String getQuoteBy() {
        return quoteBy;
    }
    public void setQuoteBy(String quoteBy) {
        this.quoteBy = quoteBy;
    }

    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountry() {
        return country;
    }
    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isRead() {
        return isRead;
    }
    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getBuyerAction() {
        return buyerAction;
    }
    public void setBuyerAction(String buyerAction) {
        this.buyerAction = buyerAction;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getBuyerMemberId() {
        return buyerMemberId;
    }

    public void setBuyerMemberId(String buyerMemberId) {
        this.buyerMemberId = buyerMemberId;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getCountryFlagUrl() {
        return countryFlagUrl;
    }

    public void setCountryFlagUrl(String countryFlagUrl) {
        this.countryFlagUrl = countryFlagUrl;
    }
}

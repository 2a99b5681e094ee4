/*
 * Serializable bean for one quote row, holding buyer, RFQ and quote identifiers, status, subject,
 * country and dates as private fields behind getters and setters. Most accessors only pass values
 * through. The read flag is the exception: a String setter maps a text flag to a boolean, a
 * boolean setter writes it directly, and both write the same isRead field that getIsRead and
 * isRead return. Arrays and lists are stored and returned by reference, so every holder shares
 * them.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.List;

public class ManageQuote implements Serializable {
	private String buyerMemberSeq;
	private String status;
	private String subject;
	private String companyName;
	private String buyerMemberId;
	private String country;
	private String lastUpdateDate;
	/**
	 * This is kept apart from lastUpdateDate, and no setter here derives one from the other, so
	 * both must be set separately.
	 */
	private String lastUpdateDateFormated;
	private long rfqId;
	private List<String> skuNames;
	private long id;
	/**
	 * The array is stored by reference; neither the getter nor the setter copies or checks it, so
	 * a change made through one reference is seen by every holder.
	 */
	private String buyerAction[];
    private String countrySimple;
    private boolean isRead;
    private boolean isOnline;
    private String quotedBy;

    private String rfqEncryId;
    private String quoteEncryId;

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getQuotedBy() {
		return quotedBy;
	}

	public void setQuotedBy(String quotedBy) {
		this.quotedBy = quotedBy;
	}
	
	public String getLastUpdateDateFormated() {
		return lastUpdateDateFormated;
	}

	public void setLastUpdateDateFormated(String lastUpdateDateFormated) {
		this.lastUpdateDateFormated = lastUpdateDateFormated;
	}

	public String getBuyerMemberSeq() {
		return buyerMemberSeq;
	}

	public void setBuyerMemberSeq(String buyerMemberSeq) {
		this.buyerMemberSeq = buyerMemberSeq;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getBuyerMemberId() {
		return buyerMemberId;
	}

	public void setBuyerMemberId(String buyerMemberId) {
		this.buyerMemberId = buyerMemberId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public long getRfqId() {
        return rfqId;
	}

	public void setRfqId(long rfqId) {
		this.rfqId = rfqId;
	}

	public long getId() {
        return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String[] getBuyerAction() {
		return buyerAction;
	}

	public void setBuyerAction(String[] buyerAction) {
		this.buyerAction = buyerAction;
	}

	public String getCountrySimple() {
		return countrySimple;
	}

	public void setCountrySimple(String countrySimple) {
		this.countrySimple = countrySimple;
	}

	/**
	 * Returns the same field as isRead(); the two getters differ only in name.
	 */
	public boolean getIsRead() {
		return isRead;
	}

	/**
	 * Maps a text flag to the boolean. Only "N", in any case, gives false, so "n" also gives
	 * false, while "Y" or any other text gives true. A null argument throws a
	 * NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public void setIsRead(String IS_READ) {
		this.isRead = !IS_READ.equalsIgnoreCase("N");
	}

	public boolean isRead() {
		return isRead;
	}

	/**
	 * Boolean counterpart of setIsRead(String); whichever of the two setters runs last decides the
	 * stored value.
	 */
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public List<String> getSkuNames() {
		return skuNames;
	}

	public void setSkuNames(List<String> skuNames) {
		this.skuNames = skuNames;
	}

    public String getRfqEncryId() {
        return rfqEncryId;
    }

    public void setRfqEncryId(String rfqEncryId) {
        this.rfqEncryId = rfqEncryId;
    }

    public String getQuoteEncryId() {
        return quoteEncryId;
    }

    public void setQuoteEncryId(String quoteEncryId) {
        this.quoteEncryId = quoteEncryId;
    }
}

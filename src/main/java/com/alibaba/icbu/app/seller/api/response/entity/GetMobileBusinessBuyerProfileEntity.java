/*
 * Serializable payload for a buyer profile, made of base member info, company info, a list of
 * scanned products, preference keywords and three key-value lists. Each part sits behind a getter
 * and setter pair that stores the reference exactly as given, so a list passed to a setter stays
 * shared with the caller. Any part that is never set stays null.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;
import java.util.List;

public class GetMobileBusinessBuyerProfileEntity implements Serializable {
	private RfqMemberBaseInfo baseInfo;
	private RfqMemberCompanyInfo companyInfo;
	/**
	 * Each element is a ScanProducts entry carrying its own price range, order minimum and product
	 * link fields.
	 */
	private List<ScanProducts> scanProducts;
	private List<String> preferencesKeywords;
	/**
	 * These three lists share one element type, BaseKeyValueBean, and differ only in which field
	 * holds them.
	 */
	private List<BaseKeyValueBean> rfqList;
	private List<BaseKeyValueBean> behaviorList;
	private List<BaseKeyValueBean> purchaseList;

	public RfqMemberBaseInfo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(RfqMemberBaseInfo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public RfqMemberCompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(RfqMemberCompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	/**
	 * Returns the stored list itself, not a copy; changes made through it reach this entity, and
	 * the result may be null.
	 */
	public List<ScanProducts> getScanProducts() {
		return scanProducts;
	}

	public void setScanProducts(List<ScanProducts> scanProducts) {
		this.scanProducts = scanProducts;
	}

	public List<String> getPreferencesKeywords() {
		return preferencesKeywords;
	}

	public void setPreferencesKeywords(List<String> preferencesKeywords) {
		this.preferencesKeywords = preferencesKeywords;
	}

	public List<BaseKeyValueBean> getRfqList() {
		return rfqList;
	}

	public void setRfqList(List<BaseKeyValueBean> rfqList) {
		this.rfqList = rfqList;
	}

	public List<BaseKeyValueBean> getBehaviorList() {
		return behaviorList;
	}

	public void setBehaviorList(List<BaseKeyValueBean> behaviorList) {
		this.behaviorList = behaviorList;
	}

	public List<BaseKeyValueBean> getPurchaseList() {
		return purchaseList;
	}

	public void setPurchaseList(List<BaseKeyValueBean> purchaseList) {
		this.purchaseList = purchaseList;
	}
}

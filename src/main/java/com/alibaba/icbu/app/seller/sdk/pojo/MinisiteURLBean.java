/*
 * Holds shop and account link values as private fields behind plain accessors with no checks;
 * booleans start false and strings start null.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class MinisiteURLBean implements Serializable {

	/**
	 * Stored independently of shortUrl; nothing here clears the link or requires it when the flag
	 * is false.
	 */
	private boolean haveShop; //是否拥有微商店
	private String shortUrl; //微商店短链
	private String accountProfileUrl; //会员页
	/**
	 * Read through isSuccess() and written through setSuccess(), so under JavaBeans naming the
	 * property is success, not isSuccess.
	 */
	private boolean isSuccess; //是否成功
	private String url;
	private String accountPortrait; //会员头像

	private String companyLogoUrl;

	public String getCompanyLogoUrl() {
		return companyLogoUrl;
	}

	public void setCompanyLogoUrl(String companyLogoUrl) {
		this.companyLogoUrl = companyLogoUrl;
	}

	public boolean isHaveShop() {
		return haveShop;
	}
	public void setHaveShop(boolean haveShop) {
		this.haveShop = haveShop;
	}
	public String getShortUrl() {
		return shortUrl;
	}
	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}
	public String getAccountProfileUrl() {
		return accountProfileUrl;
	}
	public void setAccountProfileUrl(String accountProfileUrl) {
		this.accountProfileUrl = accountProfileUrl;
	}
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAccountPortrait() {
		return accountPortrait;
	}
	public void setAccountPortrait(String accountPortrait) {
		this.accountPortrait = accountPortrait;
	}
}

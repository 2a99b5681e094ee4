/*
 * Raw result of a scanned-code look-up, holding a security code and one card of any BaseCard
 * subclass. DBarcodeInfoResult's constructor reads both fields to build its flat content, type and
 * security form.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DBarcodeResult extends BaseResult {

	private static final long serialVersionUID = 6303089067769377628L;

	/**
	 * W: 白名单
	 * */
	public static final String SECURITY_WHITE="W";
	/**
	 * B: 黑名单
	 * */
	public static final String SECURITY_BLACK="B";
	/**
	 * U:未知
	 * */
	public static final String SECURITY_UNKNOWN="U";
	
	private String security;
	/**
	 * Only the card classes that DBarcodeInfoResult lists yield a link there; any other card
	 * leaves its content empty.
	 */
	private BaseCard card;

	static {
		ReportUtil.by(739166356);
	}

	public String getSecurity() {
		return security;
	}
	public void setSecurity(String security) {
		this.security = security;
	}
	public BaseCard getCard() {
		return card;
	}
	public void setCard(BaseCard card) {
		this.card = card;
	}
}

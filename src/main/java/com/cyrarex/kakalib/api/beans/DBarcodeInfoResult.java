/*
 * Flat view of a scanned-code result, made of a content string, a type tag and a security code.
 * The copying constructor builds this form from a DBarcodeResult by pulling the link out of
 * whichever listed card class it holds. It always tags the result as WEB and copies the security
 * code unchanged. The isUrl checks then compare that code against W, B or U.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DBarcodeInfoResult extends BaseResult {
	private static final long serialVersionUID = 6528861001043473361L;

	public static final String TYPE_WEB = "WEB";
	public static final String TYPE_TXT = "TXT";
	public static final String TYPE_CRD = "CRD";
	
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
	
	private String content;
	private String type;
	private String security;

	static {
		ReportUtil.by(1855146850);
	}
	
	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public DBarcodeInfoResult() {
		
	}
	
	/**
	 * dbarcodeResult must not be null. For example, a TaoCouponCard whose link is L gives content
	 * L, type WEB and the source's security code.
	 */
	public DBarcodeInfoResult(DBarcodeResult dbarcodeResult) {
		// Stays the empty string when the card is null or of a class not listed, since instanceof
		// is false for null.
		String content = "";
		BaseCard card = dbarcodeResult.getCard();
		// Checks run in this order, and the first class that matches supplies the link.
		if (card instanceof SiteCard) {
			content = ((SiteCard) card).getLink();
		} else if ((card instanceof TaoShopCard)) {
			content = ((TaoShopCard) card).getLink();
		} else if (card instanceof TaoItemCard) {
			content = ((TaoItemCard) card).getLink();
		} else if (card instanceof TaoWeCard) {
			content = ((TaoWeCard) card).getLink();
		} else if (card instanceof ExtensionCard) {
			content = ((ExtensionCard) card).getLink();
		} else if (card instanceof MediaCard) {
			content = ((MediaCard) card).getLink();
		} else if (card instanceof TaoCouponCard) {
			content = ((TaoCouponCard) card).getLink();
		}
		this.setContent(content);
		this.setType(DBarcodeInfoResult.TYPE_WEB);
		this.setSecurity(dbarcodeResult.getSecurity());
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}
	
	/**
	 * A null security code makes all three checks false, because equals is called on the constant
	 * and returns false for a null argument.
	 */
	public boolean isUrlWhite(){
		return SECURITY_WHITE.equals(getSecurity());
	}
	
	public boolean isUrlBlack(){
		return SECURITY_BLACK.equals(getSecurity());
	}
	
	public boolean isUrlUnknow(){
		return SECURITY_UNKNOWN.equals(getSecurity());
	}
}

package com.cyrarex.kakalib.api.beans;

import android.text.TextUtils;

/**
 * The server's answer for a bar code looked up for the shop app: whether it was found, the code,
 * the word to search with, a picture, and the shop and online prices as text ending in a unit
 * (such as "12.50元").
 */
public class TBBarcodeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private boolean success;
	private String barcode;
	private String keyword;
	private String pic;
	private String offline;
	private String online;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getOffline() {
		return offline;
	}

	public void setOffline(String offline) {
		this.offline = offline;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public boolean hasKeyWord() {
		return !TextUtils.isEmpty(keyword);
	}

	/** Whether a shop or an online price came back. */
	public boolean hasAnyPrice() {
		return !TextUtils.isEmpty(offline) || !TextUtils.isEmpty(online);
	}
}

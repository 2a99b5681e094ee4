package com.cyrarex.kakalib.api.beans;

import java.util.List;

/** The server's answer for a scanned bar code: the code, the word to search with, and cards. */
public class BarcodeResult extends BaseResult {
	private static final long serialVersionUID = 1L;

	private String barcode;
	private String keyword;
	private List<BaseCard> cardList;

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

	public List<BaseCard> getCardList() {
		return cardList;
	}

	public void setCardList(List<BaseCard> cardList) {
		this.cardList = cardList;
	}
}

package com.cyrarex.kakalib.api.beans;

import java.io.Serializable;

/**
 * One card of a code look-up result; cardNo tells which kind of card it is.
 */
public class BaseCard implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cardNo;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}

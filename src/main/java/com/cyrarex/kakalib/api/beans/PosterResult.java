/*
 * Extends BaseResult with a single BaseCard that may be any card subclass, so readers must check
 * its runtime class before casting.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class PosterResult extends BaseResult{

	private static final long serialVersionUID = -6530566177396506731L;

	private BaseCard card;

	static {
		ReportUtil.by(-2006902683);
	}

	public BaseCard getCard() {
		return card;
	}

	public void setCard(BaseCard card) {
		this.card = card;
	}


}

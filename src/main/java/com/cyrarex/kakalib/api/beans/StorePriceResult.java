/*
 * Extends BaseResult with a list of Auction price entries and an int count. The count is set on
 * its own and is 0 until set, so it need not match the list's size.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class StorePriceResult extends BaseResult {
	private static final long serialVersionUID = 1127833166785676817L;

	private int count;
	private List<Auction> priceList;

	static {
		ReportUtil.by(-476831168);
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Auction> getPriceList() {
		return priceList;
	}
	public void setPriceList(List<Auction> priceList) {
		this.priceList = priceList;
	}
	
}

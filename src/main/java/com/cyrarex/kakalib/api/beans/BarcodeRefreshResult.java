/*
 * Extends BaseResult with a count and a list of BarcodeInfo updates; the count is a String set on
 * its own, so nothing keeps it equal to the list's size.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class BarcodeRefreshResult extends BaseResult {

	private static final long serialVersionUID = 8699172366176683320L;
	private String resultCount;
	private List<BarcodeInfo> updateList;

	static {
		ReportUtil.by(170792915);
	}
	
	public String getResultCount() {
		return resultCount;
	}
	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}
	public List<BarcodeInfo> getUpdateList() {
		return updateList;
	}
	public void setUpdateList(List<BarcodeInfo> updateList) {
		this.updateList = updateList;
	}
	
}

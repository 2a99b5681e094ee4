/*
 * Extends BaseResult with an array of ShareBrief entries; the array reference is stored and
 * returned as is, so every holder shares the same array.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShareBriefResult extends BaseResult {
	private static final long serialVersionUID = -5258254244155340396L;

	private ShareBrief[] briefs;

	static {
		ReportUtil.by(860942067);
	}

	public ShareBrief[] getBriefs() {
		return briefs;
	}

	public void setBriefs(ShareBrief[] briefs) {
		this.briefs = briefs;
	}	
}

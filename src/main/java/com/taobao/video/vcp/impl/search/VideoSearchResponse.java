/*
 * Response wrapper for the search call: getData returns the TBSearchResult stored in result, not
 * the VideoSearchResult class of this package.
 */
package com.taobao.video.vcp.impl.search;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.impl.TBSearchResult;

public class VideoSearchResponse extends BaseOutDo {
	private TBSearchResult result;

	static {
		ReportUtil.by(-904959335);
	}

	@Override
	public Object getData() {
		return getResult();
	}

	public TBSearchResult getResult() {
		return result;
	}

	public void setResult(TBSearchResult result) {
		this.result = result;
	}
	
}

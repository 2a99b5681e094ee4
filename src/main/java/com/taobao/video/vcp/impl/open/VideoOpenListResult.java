/*
 * Single boolean outcome of the list open call, false until set. Unlike the request, it is not
 * Serializable.
 */
package com.taobao.video.vcp.impl.open;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoOpenListResult {
	private boolean result;

	static {
		ReportUtil.by(450122615);
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
}

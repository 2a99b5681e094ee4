/*
 * Carries one boolean result, false until setResult is called, and read back through isResult.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoUpdateResult {
	private boolean result;

	static {
		ReportUtil.by(-207899812);
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}

/*
 * Carries one long result value, which reads 0 until setResult is called.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoAddResult {
	private long result;

	static {
		ReportUtil.by(1104590536);
	}

	public long getResult() {
		return result;
	}

	public void setResult(long result) {
		this.result = result;
	}
}

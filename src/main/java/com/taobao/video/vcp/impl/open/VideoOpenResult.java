/*
 * Holds the boolean outcome of the single open call, which reads false until setResult stores a
 * value.
 */
package com.taobao.video.vcp.impl.open;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoOpenResult {
	private boolean result;

	static {
		ReportUtil.by(1274745657);
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
	
}

/*
 * Wraps a VideoAddResult and returns it from the overridden getData, so code holding only the
 * BaseOutDo type reaches it as an Object.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoAddResponse extends BaseOutDo {
	private VideoAddResult result;

	static {
		ReportUtil.by(650052652);
	}

	@Override
	public Object getData() {
		return this.getResult();
	}

	public VideoAddResult getResult() {
		return result;
	}

	public void setResult(VideoAddResult result) {
		this.result = result;
	}
}

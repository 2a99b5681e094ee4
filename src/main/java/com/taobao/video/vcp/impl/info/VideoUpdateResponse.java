/*
 * Holds a VideoUpdateResult and returns it from the overridden getData; both return null until
 * setResult has stored a value.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoUpdateResponse extends BaseOutDo {
	private VideoUpdateResult result;

	static {
		ReportUtil.by(2067213248);
	}

	@Override
	public Object getData() {
		return this.getResult();
	}

	public VideoUpdateResult getResult() {
		return result;
	}

	public void setResult(VideoUpdateResult result) {
		this.result = result;
	}
}

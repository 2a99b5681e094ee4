/*
 * Holds a VideoQueryListResult and returns it from the overridden getData; both return null until
 * setResult has stored a value.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoQueryListResponse extends BaseOutDo {
	private VideoQueryListResult result;

	static {
		ReportUtil.by(1008806033);
	}

	@Override
	public Object getData() {
		return this.getResult();
	}

	public VideoQueryListResult getResult() {
		return result;
	}

	public void setResult(VideoQueryListResult result) {
		this.result = result;
	}
}

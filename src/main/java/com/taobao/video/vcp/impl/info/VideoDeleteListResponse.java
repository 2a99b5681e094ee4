/*
 * Holds a VideoDeleteListResult and returns it from the overridden getData; both return null until
 * setResult has stored a value.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoDeleteListResponse extends BaseOutDo {
	private VideoDeleteListResult result;

	static {
		ReportUtil.by(904590560);
	}

	@Override
	public Object getData() {
		return this.getResult();
	}

	public VideoDeleteListResult getResult() {
		return result;
	}

	public void setResult(VideoDeleteListResult result) {
		this.result = result;
	}
}

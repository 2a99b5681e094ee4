/*
 * Holds a VideoDeleteResult and returns it from the overridden getData; both return null until
 * setResult has stored a value.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoDeleteResponse extends BaseOutDo {
	private VideoDeleteResult result;

	static {
		ReportUtil.by(-855935326);
	}

	@Override
	public Object getData() {
		return this.getResult();
	}

	public VideoDeleteResult getResult() {
		return result;
	}

	public void setResult(VideoDeleteResult result) {
		this.result = result;
	}
}

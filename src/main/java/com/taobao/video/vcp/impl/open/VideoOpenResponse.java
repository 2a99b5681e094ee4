/*
 * Response wrapper for the single open call: getData returns the VideoOpenResult set through
 * setResult, or null before that.
 */
package com.taobao.video.vcp.impl.open;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoOpenResponse extends BaseOutDo {

	private VideoOpenResult result;

	static {
		ReportUtil.by(960366685);
	}

	@Override
	public Object getData() {
		return getResult();
	}
	public VideoOpenResult getResult() {
		return result;
	}
	public void setResult(VideoOpenResult result) {
		this.result = result;
	}
	
	
}

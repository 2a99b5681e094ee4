/*
 * Response wrapper for the list open call: getData returns the VideoOpenListResult held in result,
 * which stays null until setResult is called.
 */
package com.taobao.video.vcp.impl.open;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoOpenListResponse extends BaseOutDo {

	private VideoOpenListResult result;

	static {
		ReportUtil.by(-1228394213);
	}

	@Override
	public Object getData() {
		return getResult();
	}
	public VideoOpenListResult getResult() {
		return result;
	}
	public void setResult(VideoOpenListResult result) {
		this.result = result;
	}
	
	

}

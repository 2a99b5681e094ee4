/*
 * Response wrapper for the check-code call: getData hands back the same CheckCodeGetResult that
 * setResult stored, or null before any result is set.
 */
package com.taobao.video.vcp.impl.login;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CheckCodeGetResponse extends BaseOutDo{
	private CheckCodeGetResult result;

	static {
		ReportUtil.by(-297579356);
	}

	@Override
	public Object getData() {
		return getResult();
	}

	public CheckCodeGetResult getResult() {
		return result;
	}

	public void setResult(CheckCodeGetResult result) {
		this.result = result;
	}
	
	

}

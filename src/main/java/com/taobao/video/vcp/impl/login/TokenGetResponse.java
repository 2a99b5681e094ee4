/*
 * Response wrapper for the token call: getData returns the TokenGetResult held in result, which is
 * null until setResult runs.
 */
package com.taobao.video.vcp.impl.login;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class TokenGetResponse extends BaseOutDo{
	private TokenGetResult result;

	static {
		ReportUtil.by(1594970176);
	}

	@Override
	public Object getData() {
		return getResult();
	}

	public TokenGetResult getResult() {
		return result;
	}

	public void setResult(TokenGetResult result) {
		this.result = result;
	}

}

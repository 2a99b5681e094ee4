/*
 * Response wrapper for the user login call: getData returns the UserLoginResult stored by
 * setResult, or null if none was set.
 */
package com.taobao.video.vcp.impl.login;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class UserLoginResponse extends BaseOutDo{
	private UserLoginResult result;

	static {
		ReportUtil.by(-1971263811);
	}

	@Override
	public Object getData() {
		return getResult();
	}

	public UserLoginResult getResult() {
		return result;
	}

	public void setResult(UserLoginResult result) {
		this.result = result;
	}


}

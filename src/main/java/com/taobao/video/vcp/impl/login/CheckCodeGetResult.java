/*
 * Serializable pair of strings returned by the check-code call, a URL and an id. Both are null
 * until set, and the setters store whatever they receive without checks.
 */
package com.taobao.video.vcp.impl.login;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class CheckCodeGetResult implements Serializable {
	private String checkCodeUrl;
	private String checkCodeId;

	static {
		ReportUtil.by(-196952768);
		ReportUtil.by(1028243835);
	}

	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}
	public void setCheckCodeUrl(String checkCodeUrl) {
		this.checkCodeUrl = checkCodeUrl;
	}
	public String getCheckCodeId() {
		return checkCodeId;
	}
	public void setCheckCodeId(String checkCodeId) {
		this.checkCodeId = checkCodeId;
	}
	
	
	
}

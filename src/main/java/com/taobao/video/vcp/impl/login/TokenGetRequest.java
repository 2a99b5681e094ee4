/*
 * Describes the token call. Like the check-code request, it carries an API name, version "v2" and
 * a NEED_ECODE flag as per-instance defaults, plus one key string.
 */
package com.taobao.video.vcp.impl.login;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class TokenGetRequest implements Serializable{
	private String API_NAME = "com.taobao.client.sys.getAppToken";
	private String VERSION = "v2";
	private boolean NEED_ECODE = false;
	/**
	 * The only request parameter beyond the call description; it stays null until setKey is
	 * called.
	 */
	private String key;

	static {
		ReportUtil.by(1573763760);
		ReportUtil.by(1028243835);
	}

	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	
}

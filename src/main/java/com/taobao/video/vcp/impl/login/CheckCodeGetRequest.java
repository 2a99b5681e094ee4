/*
 * Describes the check-code call. It holds an API name, a version and a NEED_ECODE flag, all preset
 * per instance and changeable through setters, and carries no other request parameters.
 */
package com.taobao.video.vcp.impl.login;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class CheckCodeGetRequest implements Serializable{
	/**
	 * These are instance fields, not constants, so a setter changes only this object.
	 */
	private String API_NAME = "com.taobao.client.sys.checkcode";
	private String VERSION = "v1";
	private boolean NEED_ECODE = false;

	static {
		ReportUtil.by(-1812422196);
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
	
	
}

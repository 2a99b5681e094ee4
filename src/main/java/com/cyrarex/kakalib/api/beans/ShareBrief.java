/*
 * Serializable record of one share entry, holding an id, a time string and a type, each stored as
 * given. ShareBriefResult carries an array of these.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class ShareBrief implements Serializable {

	private static final long serialVersionUID = 3456231553793196546L;
	private String shareId;
	/**
	 * Kept as text; nothing here parses it, so its format is whatever the code filling it
	 * supplies.
	 */
	private String gmtTime;
	private String type;

	static {
		ReportUtil.by(-659162314);
		ReportUtil.by(1028243835);
	}
	
	public String getShareId() {
		return shareId;
	}
	public void setShareId(String shareId) {
		this.shareId = shareId;
	}
	public String getGmtTime() {
		return gmtTime;
	}
	public void setGmtTime(String gmtTime) {
		this.gmtTime = gmtTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}

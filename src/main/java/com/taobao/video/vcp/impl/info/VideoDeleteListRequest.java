/*
 * Serializable parameter bean for a delete-by-list call: API name, version and NEED_ECODE defaults
 * plus a videoIds string and an app key, each behind a plain getter and setter.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VideoDeleteListRequest implements Serializable {
	/**
	 * Per-instance defaults, so changing one through its setter affects only this object.
	 */
	private String API_NAME = "com.taobao.video.deleteByList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	
	/**
	 * A single String, not a list, so joining several ids happens before setVideoIds.
	 */
	private String videoIds;
	private long appkey;

	static {
		ReportUtil.by(-388169200);
		ReportUtil.by(1028243835);
	}
	
	public String getVideoIds() {
		return videoIds;
	}
	public void setVideoIds(String videoIds) {
		this.videoIds = videoIds;
	}
	public long getAppkey() {
		return appkey;
	}
	public void setAppkey(long appkey) {
		this.appkey = appkey;
	}
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
}

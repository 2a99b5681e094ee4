/*
 * Serializable parameter bean for deleting one video: API name, version and NEED_ECODE defaults
 * plus a numeric video id and an app key, each behind a plain getter and setter.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VideoDeleteRequest implements Serializable {
	/**
	 * Per-instance defaults that the setters can override for this object alone.
	 */
	private String API_NAME = "com.taobao.video.delete";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	
	/**
	 * A long, unlike the String in the list variant, so an unset id reads 0 rather than null.
	 */
	private long videoId;
	private long appkey;

	static {
		ReportUtil.by(-860602354);
		ReportUtil.by(1028243835);
	}
	
	public long getVideoId() {
		return videoId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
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

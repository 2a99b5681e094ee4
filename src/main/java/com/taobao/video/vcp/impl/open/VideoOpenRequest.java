/*
 * Describes a call that sets the open state of one video: a numeric video id, an open flag and an
 * app key, next to the per-instance API name, version and NEED_ECODE flag.
 */
package com.taobao.video.vcp.impl.open;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class VideoOpenRequest implements Serializable {
	private String API_NAME = "com.taobao.video.open";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	/**
	 * This is a primitive long, so an unset id reads as 0 rather than null.
	 */
	private long videoId;
	private boolean isOpen;
	/**
	 * Also a long, which reads as 0 when setAppkey is never called.
	 */
	private long appkey;

	static {
		ReportUtil.by(860556019);
		ReportUtil.by(1028243835);
	}

	public long getVideoId() {
		return videoId;
	}
	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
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

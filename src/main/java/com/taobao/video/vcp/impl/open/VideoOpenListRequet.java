/*
 * Describes a call that sets the open state of several videos at once. The video ids travel as one
 * string, together with an open flag and an app key, beside the per-instance API name, version and
 * NEED_ECODE flag.
 */
package com.taobao.video.vcp.impl.open;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class VideoOpenListRequet implements Serializable {
	private String API_NAME = "com.taobao.video.openByList";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	/**
	 * All ids go in one string, and nothing here sets a separator or format for it.
	 */
	private String videoIds;
	/**
	 * Defaults to false and is read and written through isOpen and setOpen.
	 */
	private boolean isOpen;
	private long appkey;

	static {
		ReportUtil.by(450062816);
		ReportUtil.by(1028243835);
	}

	public String getVideoIds() {
		return videoIds;
	}
	public void setVideoIds(String videoIds) {
		this.videoIds = videoIds;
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

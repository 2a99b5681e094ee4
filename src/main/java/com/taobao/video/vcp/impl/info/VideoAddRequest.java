/*
 * Holds the parameters of a video add call as a serializable bean: API name, version and
 * NEED_ECODE defaults, plus upload id, user, title, description, tags, app key and cover URL.
 * Callers fill it through setters or the public fields and read it back through getters, and
 * nothing here validates or changes a value.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * renaming fields changes it.
 */
@SuppressWarnings("serial")
public class VideoAddRequest implements Serializable {

	/**
	 * These defaults are instance fields, not constants, so a setter changes them for this request
	 * only.
	 */
	private String API_NAME = "com.taobao.video.add";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	
	/**
	 * Public and also wrapped by accessors, so a direct write skips the setter; the long fields
	 * read 0 when never set.
	 */
	public String uploadId;
	public long userId;
	public String title;
	public String description;
	public String tags;
	public long appkey;
	public String coverUrl;

	static {
		// Runs once, when the class is initialized.
		ReportUtil.by(-119285436);
		ReportUtil.by(1028243835);
	}

	public String getUploadId() {
		return uploadId;
	}
	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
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
	
	public String getCoverUrl() {
		return coverUrl;
	}
	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	
}

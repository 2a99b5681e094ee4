/*
 * Describes a video search call. It holds filter fields (title, tag, uploader id, state,
 * keywords), an app key, paging values and nine flags that all start true, next to the
 * per-instance API name, version and NEED_ECODE flag. Every field has a plain getter and setter
 * with no validation, so callers fill a filter or switch off a flag by calling the matching
 * setter.
 */
package com.taobao.video.vcp.impl.search;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class VideoSearchRequest implements Serializable {
	private String API_NAME = "com.taobao.video.search";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	/**
	 * String filters start as null and are stored exactly as passed.
	 */
	private String title;
	private String tag;
	/**
	 * This is a primitive, so an unset uploader id is 0, not null.
	 */
	private long uploaderId;
	/**
	 * State is a free string, and no allowed values are set here.
	 */
	private String state;
	private String keywords;
	private long appkey;
	/**
	 * Paging values default to 0 and are not range-checked, so nothing stops a zero or negative
	 * page size or page number from being set.
	 */
	private int pageSize;
	private int currentPage;
	
	/**
	 * All nine flags start as true, and each is cleared only by its own setter, for example
	 * setHasWeb(false).
	 */
	private boolean hasPlayInfo = true;
	private boolean hasWeb = true;
	private boolean hasflash = true;
	private boolean hasiPad = true;
	private boolean hasiPhone = true;
	private boolean hasAPad=true;
	private boolean hasAPad_V23 = true;
	private boolean hasAPhone=true;
	private boolean hasAPhone_V23=true;

	static {
		ReportUtil.by(-169447113);
		ReportUtil.by(1028243835);
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public long getUploaderId() {
		return uploaderId;
	}
	public void setUploaderId(long uploaderId) {
		this.uploaderId = uploaderId;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public long getAppkey() {
		return appkey;
	}
	public void setAppkey(long appkey) {
		this.appkey = appkey;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	/**
	 * Flag accessors use the isHasX form to match the field names, for example isHasflash for
	 * hasflash.
	 */
	public boolean isHasPlayInfo() {
		return hasPlayInfo;
	}
	public void setHasPlayInfo(boolean hasPlayInfo) {
		this.hasPlayInfo = hasPlayInfo;
	}
	public boolean isHasWeb() {
		return hasWeb;
	}
	public void setHasWeb(boolean hasWeb) {
		this.hasWeb = hasWeb;
	}
	public boolean isHasflash() {
		return hasflash;
	}
	public void setHasflash(boolean hasflash) {
		this.hasflash = hasflash;
	}
	public boolean isHasiPad() {
		return hasiPad;
	}
	public void setHasiPad(boolean hasiPad) {
		this.hasiPad = hasiPad;
	}
	public boolean isHasiPhone() {
		return hasiPhone;
	}
	public void setHasiPhone(boolean hasiPhone) {
		this.hasiPhone = hasiPhone;
	}
	public boolean isHasAPad() {
		return hasAPad;
	}
	public void setHasAPad(boolean hasAPad) {
		this.hasAPad = hasAPad;
	}
	public boolean isHasAPad_V23() {
		return hasAPad_V23;
	}
	public void setHasAPad_V23(boolean hasAPad_V23) {
		this.hasAPad_V23 = hasAPad_V23;
	}
	public boolean isHasAPhone() {
		return hasAPhone;
	}
	public void setHasAPhone(boolean hasAPhone) {
		this.hasAPhone = hasAPhone;
	}
	public boolean isHasAPhone_V23() {
		return hasAPhone_V23;
	}
	public void setHasAPhone_V23(boolean hasAPhone_V23) {
		this.hasAPhone_V23 = hasAPhone_V23;
	}
	/**
	 * The API name, version and NEED_ECODE accessors mirror those of the other request classes.
	 * They use instance fields, so changing one affects only this request.
	 */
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

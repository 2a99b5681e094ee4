/*
 * Serializable parameter bean for querying one video: API name, version and NEED_ECODE defaults, a
 * long videoId, an app key and boolean flags hasPlayInfo, hasWeb, hasflash, hasiPad, hasiPhone,
 * hasAPad, hasAPad_V23, hasAPhone and hasAPhone_V23. Each member is a private field with a plain
 * getter and setter, so a request is built by calling setters in any order. The flags start false,
 * and an unset id or app key reads 0. It mirrors VideoQueryListRequest except for taking a single
 * numeric id.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VideoQueryRequest implements Serializable {

	/**
	 * Per-instance defaults that setters can override for this object alone.
	 */
	private String API_NAME = "com.taobao.video.query";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	
    /**
     * A long, so an unset id is 0 rather than null, unlike the String ids of the list variant.
     */
    private long videoId;
    private long appkey;
    /**
     * Boolean getters use the isHasX pattern, so JavaBeans introspection names the properties
     * hasPlayInfo, hasflash, hasAPhone_V23 and so on, and renaming a getter changes the property
     * name.
     */
    private boolean hasPlayInfo;
    private boolean hasWeb;
    private boolean hasflash;
    private boolean hasiPad;
    private boolean hasiPhone;
    private boolean hasAPad;
    private boolean hasAPad_V23;
    private boolean hasAPhone;
    private boolean hasAPhone_V23;

    static {
        ReportUtil.by(-981024323);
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

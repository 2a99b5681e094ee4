/*
 * Holds the parameters for a call to the mtop.taobao.amp.im.group.getGroupCcodeList API at version
 * 2.0. Apart from bizId, it carries no query fields, only the API name, version and two flags.
 * Each of these starts at a fixed value and can be replaced on one instance through its setter.
 * The static block passes three fixed values to ReportUtil.by once, when the class is first
 * initialized.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupCcodeListRequest implements IAmpMtopRequest,IMTOPDataObject{

	private  String API_NAME="mtop.taobao.amp.im.group.getGroupCcodeList";
	private  String VERSION="2.0";
	private  boolean NEED_ECODE=true;
	private  boolean NEED_SESSION=true;
	/**
	 * Starts at 0 until setBizId is called.
	 */
	private long bizId=0L;

	static {
		ReportUtil.by(279608538);
		ReportUtil.by(-350052935);
		ReportUtil.by(1591523959);
	}
	
	@Override
	public long getBizId() {
		return bizId;
	}
	@Override
	public void setBizId(long bizId) {
		this.bizId = bizId;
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
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	
}

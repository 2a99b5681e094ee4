/*
 * Holds the parameters for a call to the mtop.taobao.amp.im.group.getGroupInfo API at version 1.0.
 * It pairs the fixed API name, version and two flags with a ccode and a bizId that the caller
 * sets. Every field has a setter, so one instance can be pointed at a different API name or
 * version without affecting any other. Nothing here validates the values.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoRequest implements IAmpMtopRequest, IMTOPDataObject{

	private  String API_NAME="mtop.taobao.amp.im.group.getGroupInfo";
	private  String VERSION="1.0";
	private  boolean NEED_ECODE=true;
	private  boolean NEED_SESSION=true;
	
	/**
	 * Starts null; setCcode stores whatever it is given, including null.
	 */
	private  String ccode =null;
	
	/**
	 * Starts at 0 until setBizId is called.
	 */
	private long bizId=0L;

	static {
		ReportUtil.by(-1131606868);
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
	public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	
}

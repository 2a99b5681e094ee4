/*
 * Holds the parameters for a call to the mtop.taobao.amp.im.group.deleteGroupUserList API at
 * version 1.0, as a mutable bean. The API name, version and two flags start at fixed values, but
 * each has a setter, so a caller can change them on a single request object. The caller fills in
 * the group user id list, the ccode and the bizId before the object is handed on. Nothing here
 * checks those values.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserListRequest implements IAmpMtopRequest, IMTOPDataObject {
	
	/**
	 * These are instance fields, not constants, so calling setAPI_NAME or setVERSION on one
	 * request leaves every other request unchanged.
	 */
	private  String API_NAME="mtop.taobao.amp.im.group.deleteGroupUserList";
	private  String VERSION="1.0";
	private  boolean NEED_ECODE=true;
	private  boolean NEED_SESSION=true;
	
	/**
	 * The list is stored and returned as given, with no copy. It stays null until
	 * setGroupUserIdList is called.
	 */
	private List<Long> groupUserIdList;

	private  String ccode =null;
	
	/**
	 * Starts at 0 until setBizId is called; getBizId and setBizId fulfil IAmpMtopRequest.
	 */
	private long bizId=0L;

	static {
		ReportUtil.by(-879306582);
		ReportUtil.by(-350052935);
		ReportUtil.by(1591523959);
	}

	public List<Long> getGroupUserIdList() {
		return this.groupUserIdList;
	}
	@Override
	public long getBizId() {
		return bizId;
	}
	@Override
	public void setBizId(long bizId) {
		this.bizId = bizId;
	}

	public void setGroupUserIdList(List<Long> groupUserIdList) {
		this.groupUserIdList = groupUserIdList;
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

/*
 * Parameters for the call that fetches one group member's information. The member is picked by
 * groupUserId within the group given by ccode, plus bizId, under version 2.0 of its API. The reply
 * is read by MtopTaobaoAmpImGroupGetGroupUserInfoResponse, whose decrypt passes the member's name
 * fields through AmpSdkUtil.decryptWithSecurityGuard.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoRequest implements
		IAmpMtopRequest, IMTOPDataObject {

	static {
		ReportUtil.by(265975596);
		ReportUtil.by(-350052935);
		ReportUtil.by(1591523959);
	}

	private long bizId = 0;

	@Override
	public long getBizId() {
		return bizId;
	}

	@Override
	public void setBizId(long bizId) {
		this.bizId = bizId;
	}

	private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfo";
	/**
	 * Version 2.0 here, unlike the 1.0 of the ccode-list group request. setVERSION changes which
	 * API version this object names.
	 */
	private String VERSION = "2.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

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

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}

	/**
	 * 群成员userId
	 */
	private long groupUserId = 0;

	/**
	 * groupUserId defaults to 0 and ccode to null. Neither is checked here, so an unset member or
	 * group stays at those defaults.
	 */
	public long getGroupUserId() {
		return groupUserId;
	}

	public void setGroupUserId(long groupUserId) {
		this.groupUserId = groupUserId;
	}

	/**
	 * 群code
	 */
	private String ccode = null;

	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

}

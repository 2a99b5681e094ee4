/*
 * Parameters for the call that fetches several members of the group given by ccode, chosen by a
 * list of identity strings, plus bizId. The API name and version 2.0 are defaults that setters can
 * change. The reply arrives as MtopTaobaoAmpImGroupGetGroupUserInfoListResponse, whose payload
 * offers decrypt for every returned member.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListRequest implements
		IAmpMtopRequest, IMTOPDataObject {

	static {
		ReportUtil.by(1573044556);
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

	private String API_NAME = "mtop.taobao.amp.im.group.getGroupUserInfoList";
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
	 * 群成员identity列表
	 */
	private List<String> identityList;

	/**
	 * The list itself is returned and stored, not copied, so a caller who changes it after
	 * setIdentityList changes what the request holds.
	 */
	public List<String> getIdentityList() {
		return identityList;
	}

	public void setIdentityList(List<String> identityList) {
		this.identityList = identityList;
	}

	/**
	 * 群code
	 */
	private String ccode = null;

	/**
	 * ccode starts as null and is not validated in this class.
	 */
	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

}

/*
 * Carries the list of GroupInfo objects returned by getGroupInfoList.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoListResponseData implements IMTOPDataObject{

	
	/**
	 * getResult returns this same list object, so changes a caller makes to it are seen here. It
	 * stays null until setResult runs.
	 */
	private List<GroupInfo> result;

	static {
		ReportUtil.by(594681070);
		ReportUtil.by(-350052935);
	}

	public List<GroupInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupInfo> result) {
		this.result = result;
	}
	
}

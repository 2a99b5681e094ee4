/*
 * Payload of the member-list-by-identity reply. result holds GroupUserInfo entries, and decrypt
 * runs the single-member decrypt of MtopTaobaoAmpImGroupGetGroupUserInfoResponse on each of them.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData implements IMTOPDataObject {

	static {
		ReportUtil.by(-771600658);
		ReportUtil.by(-350052935);
	}

	private List<GroupUserInfo> result;

	public List<GroupUserInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupUserInfo> result) {
		this.result = result;
	}
	
	public MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData decrypt() {
		// A null result is skipped, and the single-member decrypt skips null entries. A list of
		// three members with one null therefore gets two converted. Returns this for chaining.
		if (result != null) {
			for (GroupUserInfo groupUserInfo : result) {
				MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(groupUserInfo);
			}
		}
    	
    	return this;
    }
}

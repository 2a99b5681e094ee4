/*
 * Payload of the member-list-by-user-id reply: a list of GroupUserInfo in result. It has the same
 * per-member decrypt as the identity-list payload.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo.MtopTaobaoAmpImGroupGetGroupUserInfoResponse;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData implements
		IMTOPDataObject {

	static {
		ReportUtil.by(-1253567666);
		ReportUtil.by(-350052935);
	}

	private List<GroupUserInfo> result;

	public List<GroupUserInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupUserInfo> result) {
		this.result = result;
	}

	public MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData decrypt() {
		// Skips a null result. Each entry goes through the single-member decrypt, which ignores
		// null entries and rewrites the three name fields in place, then this is returned.
		if (result != null) {
			for (GroupUserInfo groupUserInfo : result) {
				MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(groupUserInfo);
			}
		}
    	
    	return this;
    }
}

/*
 * Typed reply for the member-list-by-user-id call. It narrows getData to this package's
 * ResponseData, whose decrypt converts the members; this wrapper only holds the payload.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolistbyuseridlist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponse extends BaseOutDo {

	static {
		ReportUtil.by(139727236);
	}

	private MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data;

	@Override
	public MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListByUserIdListResponseData data) {
		this.data = data;
	}
	
}

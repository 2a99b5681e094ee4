/*
 * Typed reply for the member-list-by-identity call. getData overrides BaseOutDo's to return this
 * package's ResponseData, and decrypting the members is done on that payload, not here.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfolist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoListResponse extends BaseOutDo {

	static {
		ReportUtil.by(1572674852);
	}

	private MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data;

	@Override
	public MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupGetGroupUserInfoListResponseData data) {
		this.data = data;
	}
	
}

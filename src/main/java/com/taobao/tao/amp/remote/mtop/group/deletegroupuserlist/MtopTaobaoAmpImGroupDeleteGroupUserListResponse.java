/*
 * Wraps the reply of the delete-group-user-list call by extending the MTOP SDK's BaseOutDo and
 * narrowing getData to the result holder, which setData stores unchanged.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupDeleteGroupUserListResponse extends
		BaseOutDo {
	/**
	 * Null until setData runs.
	 */
	private MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data;

	static {
		ReportUtil.by(-1435766394);
	}

	@Override
	public MtopTaobaoAmpImGroupDeleteGroupUserListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupDeleteGroupUserListResponseData data) {
		this.data = data;
	}

}

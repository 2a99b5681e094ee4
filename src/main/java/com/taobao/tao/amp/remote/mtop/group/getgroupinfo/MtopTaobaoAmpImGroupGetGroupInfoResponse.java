/*
 * Wraps the reply of the getGroupInfo call. It exposes the GroupInfo model directly as the data,
 * with no separate result holder between them.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupInfoResponse extends BaseOutDo{

	/**
	 * Null until setData runs.
	 */
	private GroupInfo data;

	static {
		ReportUtil.by(-667140668);
	}

	@Override
	public GroupInfo getData() {
		return data;
	}

	public void setData(GroupInfo data) {
		this.data = data;
	}
	
}

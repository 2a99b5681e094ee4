/*
 * Typed reply for the group-info-by-ccode-list call. It overrides getData from BaseOutDo with a
 * narrower return type, the ResponseData of this package, which holds the GroupInfo list.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponse extends BaseOutDo {

	static {
		ReportUtil.by(1298980912);
	}

	private MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data;

	@Override
	public MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData data) {
		this.data = data;
	}
	
}

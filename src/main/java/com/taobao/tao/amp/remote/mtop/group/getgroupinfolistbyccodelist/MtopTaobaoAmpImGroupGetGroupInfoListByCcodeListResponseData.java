/*
 * Payload of the group-info-by-ccode-list reply: a single list of GroupInfo held in result. Unlike
 * the member payloads, it has no decrypt step, so values come back exactly as set.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolistbyccodelist;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupGetGroupInfoListByCcodeListResponseData implements IMTOPDataObject {

	static {
		ReportUtil.by(247573498);
		ReportUtil.by(-350052935);
	}

	private List<GroupInfo> result;

	public List<GroupInfo> getResult() {
		return result;
	}

	public void setResult(List<GroupInfo> result) {
		this.result = result;
	}
	
}

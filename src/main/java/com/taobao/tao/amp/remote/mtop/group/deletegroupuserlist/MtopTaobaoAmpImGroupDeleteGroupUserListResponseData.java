/*
 * Carries the single boolean result of the delete call, which setResult sets and isResult reads
 * back.
 */
package com.taobao.tao.amp.remote.mtop.group.deletegroupuserlist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGroupDeleteGroupUserListResponseData implements IMTOPDataObject {
	
	
	/**
	 * The field is primitive, so an unset result reads as false, not null.
	 */
	private boolean result;

	static {
		ReportUtil.by(-930340272);
		ReportUtil.by(-350052935);
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

}

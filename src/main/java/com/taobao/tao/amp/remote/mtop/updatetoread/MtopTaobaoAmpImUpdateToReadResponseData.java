/*
 * A payload that holds the update-to-read outcome as one flag.
 */
package com.taobao.tao.amp.remote.mtop.updatetoread;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * result of the update to read request
 */
public class MtopTaobaoAmpImUpdateToReadResponseData implements IMTOPDataObject {
	/**
	 * This is a boxed Boolean, so it stays null when no value was set; unboxing it directly would
	 * then throw.
	 */
	private Boolean result;

	static {
		ReportUtil.by(666393451);
		ReportUtil.by(-350052935);
	}

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

}

/*
 * Serializable wrapper around a single CodeInfoResult; it extends no result base, so that one
 * reference, which may be null, is all it carries.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class CapsuleResult implements Serializable {
	private static final long serialVersionUID = 1773922214412097382L;
	
	private CodeInfoResult result;

	static {
		ReportUtil.by(-380620945);
		ReportUtil.by(1028243835);
	}

	public CodeInfoResult getResult() {
		return result;
	}

	public void setResult(CodeInfoResult result) {
		this.result = result;
	}
}

/*
 * Holds a public enabled switch and an integer flag, with no behaviour.
 */
package com.taobao.tao.amp.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AmpMessageExt {

	public boolean enabled;
	public int extraFlag;

	static {
		ReportUtil.by(-1028355411);
	}
}

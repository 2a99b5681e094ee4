/*
 * Declares no fields or methods; only its static initializer runs code.
 */
package com.taobao.video.vcp.impl.info;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoQueryResult {
	static {
		ReportUtil.by(661150511);
	}
}

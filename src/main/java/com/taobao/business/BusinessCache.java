/*
 * An empty class; loading it only calls ReportUtil.by from its static initializer.
 */
package com.taobao.business;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class BusinessCache {

	static {
		ReportUtil.by(-1345645210);
	}
}

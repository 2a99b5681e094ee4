/*
 * Debug log helpers for the push code. Both write only while DEBUG_PUSH_LOG is enabled, under tag
 * "PUSH-" with text "tag-msg", so logD("OptPullData", "pull -- 5") logs "OptPullData-pull -- 5".
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

class Utils {

	private static final String LOG_PREFIX = "PUSH-";

	static {
		ReportUtil.by(-1363308363);
	}
	
	public static void logE(String tag, String msg) {
		if(DebugController.isEnable(DebugKey.DEBUG_PUSH_LOG))
			LogUtil.e(LOG_PREFIX, tag + "-" + msg);
	}
	
	public static void logD(String tag, String msg) {
		if(DebugController.isEnable(DebugKey.DEBUG_PUSH_LOG))
			LogUtil.d(LOG_PREFIX, tag + "-"+ msg);
	}
	
}

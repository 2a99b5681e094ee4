/*
 * Gives short static names to android.util.Log's five levels; each method passes its tag and
 * message straight to Log.v, d, i, w or e.
 */
package com.taobao.video.util;

import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class LogUtil {

	public static final boolean DEBUG_ENABLED = false;

	static {
		ReportUtil.by(1727312064);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}
}

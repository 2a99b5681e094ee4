/*
 * Empty class whose only code is a static ReportUtil call.
 */
package android.taobao.cache;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CacheInfo {

	static {
		ReportUtil.by(298471842);
	}

}

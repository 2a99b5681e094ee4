/*
 * Groups a data object, a long expiry value and an object array.
 */
package android.taobao.cache;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class CacheDo {
	Object data;
	long expireTime;
	Object[] array;

	static {
		ReportUtil.by(-115890561);
	}
}

/*
 * Abstract empty base type marking objects parsed from API responses.
 */
package android.taobao.apirequest.top;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * API返回数据的基类
 *
 */
public abstract class TopBaseOutDo {

	static {
		ReportUtil.by(-256021818);
	}

}

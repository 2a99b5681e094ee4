package com.taobao.tao.timestamp;

import android.taobao.common.i.IMTOPDataObject;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Request object for mtop.common.getTimestamp, sent with any API version and no ecode.
 */
public class GetTimeStampRequest implements IMTOPDataObject{
	/**
	 * mtop api name
	 */
	public String API_NAME = "mtop.common.getTimestamp";

	/**
	 * mtop api version
	 */
	public String version = "*";

	/**
	 * mtop api need ecode
	 */
	public boolean NEED_ECODE = false;

	static {
		ReportUtil.by(1890646038);
		ReportUtil.by(-74709679);
	}

}

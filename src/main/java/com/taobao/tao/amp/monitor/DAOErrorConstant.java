/*
 * Groups the integer error codes 1 to 3 as constants, with no behaviour of their own.
 */
package com.taobao.tao.amp.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DAOErrorConstant {

	public static final int DAO_ERROR_1 = 1;

	public static final int DAO_ERROR_2 = 2;

	public static final int DAO_ERROR_3 = 3;

	static {
		ReportUtil.by(-1181357318);
	}
}

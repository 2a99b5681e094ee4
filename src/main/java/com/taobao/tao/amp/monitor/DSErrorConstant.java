/*
 * Groups the integer error codes 1 to 6 as constants, with no behaviour of their own. The class
 * only declares these values.
 */
package com.taobao.tao.amp.monitor;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class DSErrorConstant {

	public static final int DS_ERROR_1 = 1;

	public static final int DS_ERROR_2 = 2;

	public static final int DS_ERROR_3 = 3;

	public static final int DS_ERROR_4 = 4;

	public static final int DS_ERROR_5 = 5;

	public static final int DS_ERROR_6 = 6;

	static {
		ReportUtil.by(1624334845);
	}
}

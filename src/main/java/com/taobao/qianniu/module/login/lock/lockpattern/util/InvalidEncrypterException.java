/*
 * Unchecked exception that adds nothing beyond a serialization id.
 */
package com.taobao.qianniu.module.login.lock.lockpattern.util;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class InvalidEncrypterException extends RuntimeException {

	private static final long serialVersionUID = -1709666714042537187L;

	static {
		ReportUtil.by(1989112441);
	}

}

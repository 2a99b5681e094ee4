/*
 * Checked exception for invalid parameters. The message constructor puts a fixed Chinese
 * "parameter error" label in front of the given text.
 */
package com.taobao.tao.amp.exception;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 参数错误异常
 * 
 */
public class ParamErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	static {
		ReportUtil.by(2086112937);
	}

	/**
	 * The no-argument form leaves the message null, without the prefix.
	 */
	public ParamErrorException() {}
	public ParamErrorException(String message) {
		super("参数错误："+message);
	}
	
}

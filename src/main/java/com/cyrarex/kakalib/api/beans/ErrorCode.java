/*
 * Holds string constants that name result outcomes, from success and parameter problems to
 * operation failures. The class is final and declares only static fields, so callers use it only
 * through those constants.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public final class ErrorCode {
	public static final String PARAM_NULL="PARAM_NULL";
	public static final String PARAM_ILLEGAL="PARAM_ILLEGAL";
	public static final String SUCCESS="SUCCESS";
	
	/**
	 * 操作非法
	 * */
	public static final String OPERATION_ILLGAL="OPERATION_ILLGAL";
	
	/**
	 * 数据库操作失败
	 * */
	public static final String OPERATION_DATABASE_ERROR="OPERATION_DATABASE_ERROR";
	
	/**
	 * SERVICE 错误，即此次服务失败
	 * */
	public static final String OPERATION_SERVICE_ERROR="OPERATION_SERVICE_ERROR";
	
	/**
	 * 超时
	 * */
	public static final String OPERATION_TIMEOUT="OPERATION_TIMEOUT ";
	
	/**
	 * 未知错误
	 * */
	public static final String OPERATION_UNKNOWN_ERROR="OPERATION_UNKNOWN_ERROR";

	static {
		ReportUtil.by(1613240666);
	}
}

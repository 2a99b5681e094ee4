/*
 * Factory and code table for RBRawResponse: 0 is success and each failure reason has its own
 * negative code. ofJson builds success responses and ofError builds failures. isOptSuccess treats
 * any non-negative code as success. One timeout response is built at class load and shared.
 */
package com.taobao.daldafen.common.rainbow;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RBRawResponses {
    /**
     * 操作成功
     */
    public static final int ERROR_OPT_CODE_SUCCESS = 0;

    /**
     * 超时
     */
    public static final int ERROR_OPT_CODE_TIME_OUT = -1;

    /**
     * 连接不可用
     */
    public static final int ERROR_OPT_CODE_CONNECTION_INVALID = -2;

    /**
     * 发送失败
     */
    public static final int ERROR_OPT_CODE_SEND_FAILED = -3;

    /**
     * 参数非法
     */
    public static final int ERROR_OPT_CODE_INVALID_PARAMS = -4;

    /**
     * 反序列化失败
     */
    public static final int ERROR_OPT_CODE_PARSE_RESP_FAILED = -5;
    /**
     * Every getTimeoutResponse caller gets this same object. Its fields are not final, so any
     * change through one reference is seen by all callers.
     */
    private static final RBRawResponse TIMEOUT_RESPONSE;

    static {
        ReportUtil.by(-733695414);
        TIMEOUT_RESPONSE = ofError(ERROR_OPT_CODE_TIME_OUT, "timeout");
    }

    public static RBRawResponse getTimeoutResponse() {
        return TIMEOUT_RESPONSE;
    }

    /**
     * code stays at 0 and errorMsg stays null, so the result reads as a success.
     */
    public static RBRawResponse ofJson(String json) {
        RBRawResponse response = new RBRawResponse();
        response.json = json;
        return response;
    }

    public static RBRawResponse ofError(int code, String errorMsg) {
        RBRawResponse response = new RBRawResponse();
        response.code = code;
        response.errorMsg = errorMsg;
        return response;
    }

    /**
     * Example: 0 gives true and -1 (timeout) gives false. Positive codes also count as success,
     * though none is defined here.
     */
    public static boolean isOptSuccess(int code) {
        return code >= ERROR_OPT_CODE_SUCCESS;
    }

}

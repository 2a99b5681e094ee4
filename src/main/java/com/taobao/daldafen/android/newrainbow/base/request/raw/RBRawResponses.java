/*
 * Creates RBRawResponse instances and holds their result codes: 0 for success and -1 to -5 for
 * failures.
 */
package com.taobao.daldafen.android.newrainbow.base.request.raw;

public class RBRawResponses {

    public final static int ERROR_OPT_CODE_SUCCESS = 0;

    public final static int ERROR_OPT_CODE_TIME_OUT = -1;

    public final static int ERROR_OPT_CODE_CONNECTION_INVALID = -2;

    public final static int ERROR_OPT_CODE_SEND_FAILED = -3;

    public final static int ERROR_OPT_CODE_INVALID_PARAMS = -4;

    public final static int ERROR_OPT_CODE_PARSE_RESP_FAILED = -5;

    //shared timeout instance
    private static final RBRawResponse sTimeoutRes = generatorFailedResp(ERROR_OPT_CODE_TIME_OUT,"timeout");

    /**
     * Every caller gets the same object, built at class load, with code -1 and message "timeout".
     */
    public static RBRawResponse getTimeoutRes() {
        return sTimeoutRes;
    }

    /**
     * Code stays 0, so the result counts as success, and errorMsg stays null.
     */
    public static RBRawResponse generatorSuccessResp(String json) {
        RBRawResponse resp = new RBRawResponse();
        resp.json = json;
        return resp;
    }

    /**
     * json stays null. Success is decided only by the sign of errorCode.
     */
    public static RBRawResponse generatorFailedResp(int errorCode, String errorMsg) {
        RBRawResponse resp = new RBRawResponse();
        resp.code = errorCode;
        resp.errorMsg = errorMsg;
        return resp;
    }

    public static boolean isOptSuccess(int code) {
        return code >= 0;
    }
}

/*
 * Builds BindRBResponse instances and defines their result codes. 0 means success and each failure
 * is a negative value from -1 to -5.
 */
package com.taobao.daldafen.android.newrainbow.base.request.bind;

public class BindRBResponses {

    public final static int ERROR_OPT_CODE_SUCCESS = 0;

    public final static int ERROR_OPT_CODE_TIME_OUT = -1;

    public final static int ERROR_OPT_CODE_CONNECTION_INVALID = -2;

    public final static int ERROR_OPT_CODE_SEND_FAILED = -3;

    public final static int ERROR_OPT_CODE_INVALID_PARAMS = -4;

    public final static int ERROR_OPT_CODE_PARSE_RESP_FAILED = -5;

    //shared timeout instance
    private static final BindRBResponse sTimeoutRes = generatorFailedResp(ERROR_OPT_CODE_TIME_OUT,"timeout");

    /**
     * Every call returns one shared object, built at class load, with code -1 and message
     * "timeout".
     */
    public static BindRBResponse getTimeoutRes() {
        return sTimeoutRes;
    }

    /**
     * Code stays at its default 0, which isOptSuccess treats as success, and errorMsg stays null.
     */
    public static BindRBResponse generatorSuccessResp(String json) {
        BindRBResponse resp = new BindRBResponse();
        resp.json = json;
        return resp;
    }

    /**
     * json stays null. Success depends only on the sign of errorCode, so a non-negative value here
     * would still count as success.
     */
    public static BindRBResponse generatorFailedResp(int errorCode, String errorMsg) {
        BindRBResponse resp = new BindRBResponse();
        resp.code = errorCode;
        resp.errorMsg = errorMsg;
        return resp;
    }

    public static boolean isOptSuccess(int code) {
        return code >= 0;
    }
}

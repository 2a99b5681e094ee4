/*
 * Defines operator result codes for HttpRBResponse and builds its instances. 0 means the request
 * was carried out, and the negatives -1 to -5 mean it was not. Every factory starts from
 * generatorResp(int) and then overwrites fields. A success response gets operator code 0 plus the
 * caller's biz code, body and headers, while an error response keeps a negative operator code and
 * a message.
 */
package com.taobao.daldafen.android.newrainbow.base.request.http;

import java.util.List;
import java.util.Map;

public class HttpRBResponses {


    public final static int ERROR_OPT_CODE_SUCCESS = 0;

    public final static int ERROR_OPT_CODE_TIME_OUT = -1;

    public final static int ERROR_OPT_CODE_CONNECTION_INVALID = -2;

    public final static int ERROR_OPT_CODE_SEND_FAILED = -3;

    public final static int ERROR_OPT_CODE_INVALID_PARAMS = -4;

    public final static int ERROR_OPT_CODE_PARSE_RESP_FAILED = -5;

    //shared timeout instance
    public static final HttpRBResponse sTimeoutResp = generatorResp(ERROR_OPT_CODE_TIME_OUT);


    /**
     * Returns one shared instance with operator code -1 and a null error message, so
     * isRequestTimeOut is true for it.
     */
    public static HttpRBResponse getTimeoutResp() {
        return sTimeoutResp;
    }

    /**
     * The starting code SEND_FAILED is replaced by SUCCESS at once, so a biz code such as 404
     * still gives isRequestSuccess true. A null second argument needs a cast, because it would
     * match both three-argument overloads.
     */
    public static HttpRBResponse generatorResp(int bizResultCode, String headerJson, String body) {
        HttpRBResponse resp = generatorResp(ERROR_OPT_CODE_SEND_FAILED);
        resp.operatorResultCode = ERROR_OPT_CODE_SUCCESS;
        resp.bizResultCode = bizResultCode;
        resp.body = body;
        resp.headerJson = headerJson;
        return resp;
    }

    /**
     * The map is stored as given. writeToParcel carries only headerJson, so headers set this way
     * are not passed through a parcel.
     */
    public static HttpRBResponse generatorResp(int bizResultCode, Map<String, List<String>> headers, String body) {
        HttpRBResponse resp = generatorResp(ERROR_OPT_CODE_SEND_FAILED);
        resp.operatorResultCode = ERROR_OPT_CODE_SUCCESS;
        resp.bizResultCode = bizResultCode;
        resp.body = body;
        resp.headers = headers;
        return resp;
    }

    public static HttpRBResponse generatorOptErrorResp(int operatorResultCode, String errorMsg) {
        HttpRBResponse resp = generatorOptErrorResp(errorMsg);
        resp.operatorResultCode = operatorResultCode;
        return resp;
    }

    /**
     * The operator code stays SEND_FAILED (-3) unless the two-argument overload replaces it.
     */
    public static HttpRBResponse generatorOptErrorResp(String errorMsg) {
        HttpRBResponse resp = generatorResp(ERROR_OPT_CODE_SEND_FAILED);
        resp.setErrorMsg(errorMsg);
        return resp;
    }

    public static HttpRBResponse generatorResp(int operatorResultCode) {
        HttpRBResponse resp = new HttpRBResponse();
        resp.operatorResultCode = operatorResultCode;
        return resp;
    }

    public static boolean isOptSuccess(int code) {
        return code >= 0;
    }

}

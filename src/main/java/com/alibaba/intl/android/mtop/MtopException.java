package com.alibaba.intl.android.mtop;

import com.alibaba.intl.android.network.exception.InvokeException;

/**
 * A gateway call failed: the error code is the gateway's return code (or the HTTP status) and the
 * error message its text. Where only a message is given, the code stays empty.
 */
public class MtopException extends Exception {

    public static final String ERROR_PARSE_JSON = "ERROR_PARSE_JSON";

    private String errorCode = "";

    private String errorMsg = "";

    public MtopException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }

    public MtopException(String errorCode, String errorMsg) {
        super("errorCode: " + errorCode + ", errorMsg:" + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MtopException(String errorCode, String errorMsg, Throwable cause) {
        super("errorCode: " + errorCode + ", errorMsg:" + errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MtopException(int statusCode, String errorMsg) {
        this(String.valueOf(statusCode), errorMsg);
    }

    public MtopException(Throwable cause) {
        super(cause);
        this.errorMsg = cause != null ? cause.getMessage() : "";
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * The same failure for callers that speak InvokeException: a numeric error code is kept,
     * any other becomes -1.
     */
    public static InvokeException convertInvokeException(MtopException e) {
        int code = -1;
        try {
            code = Integer.parseInt(e.getErrorCode());
        } catch (NumberFormatException ignore) {
            // not a number
        }
        return new InvokeException(code, e.getMessage(), e);
    }
}

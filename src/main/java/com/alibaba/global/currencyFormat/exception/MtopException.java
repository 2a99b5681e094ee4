/*
 * Carries either a string error code or an integer status code alongside a message; fields that
 * are not set stay at "" and 0.
 */
package com.alibaba.global.currencyFormat.exception;

public class MtopException extends Exception {

    public static final String ERROR_PARSE_JSON = "ERROR_PARSE_JSON";

    private String errorCode = "";

    private String errorMsg = "";

    private int errorStatusCode = 0;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorStatusCode() {
        return errorStatusCode;
    }

    /**
     * Builds the exception message as "errorCode: X, errorMsg:Y", while getErrorMsg returns Y
     * alone.
     */
    public MtopException(String errorCode, String errorMsg, Throwable cause) {
        super("errorCode: " + errorCode + ", errorMsg:" + errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MtopException(int errorStatusCode, String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorStatusCode = errorStatusCode;
        this.errorMsg = errorMsg;
    }

    public MtopException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }
    public MtopException(int errorStatusCode,String errorMsg) {
        super(errorMsg);
        this.errorStatusCode= errorStatusCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Leaves errorCode and errorMsg empty, so getErrorMsg returns "" even though getMessage holds
     * the text.
     */
    public MtopException(String message, Throwable cause) {
        super(message, cause);
    }

    public MtopException(Throwable cause) {
        super(cause);
    }

}

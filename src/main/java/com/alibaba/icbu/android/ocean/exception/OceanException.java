/*
 * Checked exception that carries an optional error code and message. Only the two-string
 * constructor sets errorCode. The Throwable constructors leave both fields null, so
 * getErrorMessage returns null there even when getMessage does not.
 */
package com.alibaba.icbu.android.ocean.exception;

/**
 * Ocean 异常
 *
 */
public class OceanException extends Exception {
    /**
     * 错误码
     */
    protected String errorCode;
    /**
     * 错误消息
     */
    protected String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public OceanException() {
    }

    public OceanException(String detailMessage) {
        super(detailMessage);
        errorMessage = detailMessage;
    }

    public OceanException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
        this.errorMessage = detailMessage;
    }

    public OceanException(Throwable throwable) {
        super(throwable);
    }

    public OceanException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

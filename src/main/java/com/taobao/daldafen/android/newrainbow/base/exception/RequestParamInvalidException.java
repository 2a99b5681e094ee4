/*
 * RequestException subtype that AbsRBRequestPool.requestOneShot throws when the meta's payload is
 * null or empty, before any pipe is opened.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class RequestParamInvalidException extends RequestException {
    public RequestParamInvalidException() {
    }

    public RequestParamInvalidException(String message) {
        super(message);
    }

    public RequestParamInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestParamInvalidException(Throwable cause) {
        super(cause);
    }
}

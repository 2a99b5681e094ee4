/*
 * Base of the request exceptions; AbsRBRequestPool wraps send, open and registration failures in
 * it, keeping the original as cause.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class RequestException extends RainbowException {
    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}

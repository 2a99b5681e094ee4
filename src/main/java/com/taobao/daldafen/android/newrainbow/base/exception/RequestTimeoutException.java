/*
 * RequestException subtype thrown by the sender's wait in AbsRBRequest when no response packet has
 * arrived within the timeout.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class RequestTimeoutException extends RequestException {
    public RequestTimeoutException() {
    }

    public RequestTimeoutException(String message) {
        super(message);
    }

    public RequestTimeoutException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestTimeoutException(Throwable cause) {
        super(cause);
    }
}

package com.alibaba.intl.android.network.http2.exception;

/**
 * Thrown by a response handler that fixed the request (for example a renewed access token) and
 * wants it sent again on the same channel, without a downgrade.
 */
public class RetryOnlyException extends Exception {

    public RetryOnlyException() {
        super("retry request");
    }

    public RetryOnlyException(String message) {
        super(message);
    }
}

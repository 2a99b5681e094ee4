package com.alibaba.intl.android.network.exception;

/**
 * A network request failed before the server gave a usable answer.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}

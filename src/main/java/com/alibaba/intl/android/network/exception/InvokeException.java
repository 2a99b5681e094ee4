package com.alibaba.intl.android.network.exception;

/**
 * A request could not be made or its answer could not be read: the code tells which step failed
 * (1003 the request, 1004 reading the answer, 1005 mapping it, 1010/1011 a refused file, -1
 * anything else).
 */
public class InvokeException extends Exception {

    public int code;

    public InvokeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public InvokeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}

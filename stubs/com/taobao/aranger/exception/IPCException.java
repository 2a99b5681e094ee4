/*
 * Stand-in for the inter-process call library (aranger): the failure of a call to another
 * process.
 */
package com.taobao.aranger.exception;

public class IPCException extends Exception {

    public IPCException(String message) {
        super(message);
    }

    public IPCException(String message, Throwable cause) {
        super(message, cause);
    }
}

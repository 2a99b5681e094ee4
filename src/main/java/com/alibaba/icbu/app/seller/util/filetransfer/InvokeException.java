package com.alibaba.icbu.app.seller.util.filetransfer;

/**
 * A failed file upload: the failure code (1004 invalid server answer, 1005 I/O error, 1008 file
 * not found, 1010 file too large, 1011 format not accepted) and its message.
 */
public class InvokeException extends com.alibaba.intl.android.network.exception.InvokeException {

    public InvokeException(int code, String message) {
        super(code, message);
    }

    public InvokeException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}

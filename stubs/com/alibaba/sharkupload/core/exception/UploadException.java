/*
 * Stand-in for the segmented upload SDK (sharkupload): an upload failure with its code.
 */
package com.alibaba.sharkupload.core.exception;

public class UploadException extends Exception {
    public final int code;

    public UploadException(int code, String message) {
        super(message);
        this.code = code;
    }
}

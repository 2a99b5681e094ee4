package com.alibaba.intl.android.freeblock.exception;

/**
 * A FreeBlock template could not be loaded or its view not be made; the message tells why.
 */
public class FreeBlockException extends Exception {

    public FreeBlockException(String message) {
        super(message);
    }
}

/*
 * RainbowException subtype beside the channel and request families; its four constructors only
 * forward message and cause.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class PipeException extends RainbowException {

    public PipeException(Throwable cause) {
        super(cause);
    }

    public PipeException() {
    }

    public PipeException(String message) {
        super(message);
    }

    public PipeException(String message, Throwable cause) {
        super(message, cause);
    }
}

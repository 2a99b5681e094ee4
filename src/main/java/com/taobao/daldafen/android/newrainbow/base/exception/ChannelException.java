/*
 * Base of the channel exceptions, itself a RainbowException; its constructors only forward message
 * and cause, adding no state of its own.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelException extends RainbowException {
    public ChannelException() {
    }

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }
}

/*
 * ChannelException subtype adding nothing beyond the superclass; its constructors pass any given
 * message and cause straight through.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelWriteException extends ChannelException {
    public ChannelWriteException() {
    }

    public ChannelWriteException(String message) {
        super(message);
    }

    public ChannelWriteException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelWriteException(Throwable cause) {
        super(cause);
    }
}

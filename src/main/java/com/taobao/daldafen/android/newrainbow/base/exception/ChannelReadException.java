/*
 * Channel-family checked exception with no added fields; every constructor forwards its message
 * and cause arguments directly to ChannelException.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelReadException extends ChannelException {
    public ChannelReadException() {
    }

    public ChannelReadException(String message) {
        super(message);
    }

    public ChannelReadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelReadException(Throwable cause) {
        super(cause);
    }
}

/*
 * ChannelException subtype with no fields of its own; each constructor hands its message, cause,
 * both or neither to ChannelException unchanged.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelOpenFailedException extends ChannelException {
    public ChannelOpenFailedException() {
    }

    public ChannelOpenFailedException(String message) {
        super(message);
    }

    public ChannelOpenFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelOpenFailedException(Throwable cause) {
        super(cause);
    }
}

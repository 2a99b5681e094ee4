/*
 * ChannelException subtype carrying no extra state; the four constructors mirror the superclass
 * and forward any message and cause without change.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelParamInvalidException extends ChannelException {
    public ChannelParamInvalidException() {
    }

    public ChannelParamInvalidException(String message) {
        super(message);
    }

    public ChannelParamInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelParamInvalidException(Throwable cause) {
        super(cause);
    }
}

/*
 * ChannelException subtype with no extra state; its constructors forward any message and cause
 * unchanged to the superclass.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class SendPacketException extends ChannelException {
    public SendPacketException() {
    }

    public SendPacketException(String message) {
        super(message);
    }

    public SendPacketException(String message, Throwable cause) {
        super(message, cause);
    }

    public SendPacketException(Throwable cause) {
        super(cause);
    }
}

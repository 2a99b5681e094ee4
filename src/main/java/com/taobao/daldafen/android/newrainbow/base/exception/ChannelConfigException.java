/*
 * Checked exception in the channel family, a ChannelException subtype whose four constructors pass
 * an optional message and cause straight up.
 */
package com.taobao.daldafen.android.newrainbow.base.exception;

public class ChannelConfigException extends ChannelException {
    public ChannelConfigException() {
    }

    public ChannelConfigException(String message) {
        super(message);
    }

    public ChannelConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelConfigException(Throwable cause) {
        super(cause);
    }
}

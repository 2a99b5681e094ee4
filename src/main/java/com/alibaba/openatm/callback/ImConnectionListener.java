package com.alibaba.openatm.callback;

/**
 * Told when the IM link drops, is being set up again, or is back; each call carries the SDK's
 * code for it.
 */
public interface ImConnectionListener {

    default void onReConnecting(int code) {
    }

    default void onReConnected(int code) {
    }

    /**
     * The link dropped.
     *
     * @param errorCode the SDK's error code
     * @param errorMsg  what the SDK said about it
     * @param channel   the IM channel that dropped
     */
    default void onDisconnect(int errorCode, String errorMsg, int channel) {
    }
}

package android.alibaba.openatm.callback;

/**
 * Told when the IM link drops, is being set up again, or is back.
 */
public interface ImConnectionListener {

    /**
     * The link dropped.
     *
     * @param code   the SDK's error code
     * @param reason what the SDK said about it
     */
    default void onDisconnect(int code, String reason) {
    }

    default void onReConnecting() {
    }

    default void onReConnected() {
    }
}

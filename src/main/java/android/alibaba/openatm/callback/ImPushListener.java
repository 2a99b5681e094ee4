package android.alibaba.openatm.callback;

/**
 * Receives what the IM server pushes (new messages), and the log-out of the account it listens for.
 *
 * @param <T> the pushed item's type
 */
public interface ImPushListener<T> {

    void onPush(T message);

    /**
     * The account logged out: nothing more is pushed to this listener.
     */
    default void logout() {
    }
}

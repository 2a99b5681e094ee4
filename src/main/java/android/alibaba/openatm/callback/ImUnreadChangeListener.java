package android.alibaba.openatm.callback;

/**
 * Told when the count of unread messages over all conversations changes.
 */
public interface ImUnreadChangeListener {

    void onChangeUnread(int count);

    /**
     * The account logged out: no more counts follow.
     */
    default void logout() {
    }
}

package android.alibaba.openatm.callback;

/**
 * Told when a contact's online state changes.
 */
public interface ImUserStateChangedListener {

    void onUserStateChanged(String loginId, int state);
}

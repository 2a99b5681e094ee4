package android.alibaba.im.common.login;

/**
 * Told when the IM log-in status of an account changes.
 */
public interface OnLoginStatusChangeListener {

    /**
     * @param loginStatus the new status
     * @param loginId     the account
     * @param imChannel   the IM channel whose status changed
     */
    void onLoginStatusChanged(int loginStatus, String loginId, String imChannel);
}

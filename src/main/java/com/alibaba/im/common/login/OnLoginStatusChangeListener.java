package com.alibaba.im.common.login;


/**
 * Told when the IM connection status of an account changes.
 */
public interface OnLoginStatusChangeListener {

    /**
     * @param status    the new status
     * @param errorCode the SDK's error code of the change; 0 without error
     * @param loginId   the account
     * @param errorTips what the SDK said about the change
     */
    void onLoginStatusChanged(ConnectionStatus status, int errorCode, String loginId, String errorTips);
}

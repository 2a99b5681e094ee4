package com.alibaba.icbu.openatm.wxsdk.callback;

/**
 * Told how an IM login ended.
 */
public interface LoginCallback {
    void onLoginSuccess(String userId, String sid);

    void onLoginError(int retCode);
}

package com.alibaba.icbu.openatm;

import com.alibaba.icbu.openatm.provider.data.AccountInfo;
import com.alibaba.icbu.openatm.wxsdk.callback.LoginCallback;

/**
 * IM login of the login screen. The IM sign-in itself belongs to the app's member sign-in, which
 * is not here: a login succeeds only when the IM service is already signed in for the account,
 * and otherwise ends with ERROR_NOT_SIGNED_IN.
 */
public final class LoginManager {
    /** Code of a login that could not sign in. */
    public static final int ERROR_NOT_SIGNED_IN = -1;

    private volatile LoginCallback callback;

    LoginManager() {
    }

    public LoginCallback getCallback() {
        return callback;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Logs the account in (with a password, a token or an auth code) and tells the callback.
     */
    public void login(String accountId, String secret, boolean token) {
        LoginCallback target = callback;
        AccountInfo current = AccountManager.getCurrentAccount();
        boolean sameAccount = accountId != null && accountId.equals(current.getAccountId());
        if (sameAccount && current.isLoggedIn()) {
            current.setLoginFailed(false);
            AtmContext.getInstance().setStatus("online");
            if (target != null) {
                target.onLoginSuccess(current.getUserId(), null);
            }
        } else {
            current.setLoginFailed(true);
            if (target != null) {
                target.onLoginError(ERROR_NOT_SIGNED_IN);
            }
        }
    }
}

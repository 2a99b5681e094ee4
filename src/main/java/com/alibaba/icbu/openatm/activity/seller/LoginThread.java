package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.AtmContext;

/**
 * Runs the IM login of AtmLoginActivity off the main thread for the account, with the password or
 * auth code the screen keeps in pendingToken (none for a token login); the answer reaches the
 * screen as its LoginCallback.
 */
class LoginThread extends Thread {
    private final AtmLoginActivity activity;
    private final String account;

    LoginThread(AtmLoginActivity activity, String account) {
        super("atm-login");
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void run() {
        activity.loginInProgress = true;
        try {
            AtmContext.getInstance().getLoginManager().login(account, activity.pendingToken,
                    activity.loginType == LOGIN_TYPE.LOGIN_TOKEN);
        } finally {
            activity.pendingToken = null;
            activity.loginInProgress = false;
        }
    }
}

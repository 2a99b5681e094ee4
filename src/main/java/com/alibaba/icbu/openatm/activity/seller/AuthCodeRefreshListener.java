package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.AccountManager;

/**
 * A tap on the auth code image of AtmLoginActivity asks for a new code, by starting the login
 * again without one.
 */
class AuthCodeRefreshListener implements View.OnClickListener {
    private final AtmLoginActivity activity;

    AuthCodeRefreshListener(AtmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isLoggingIn()) {
            return;
        }
        activity.pendingToken = null;
        activity.startLogin(AccountManager.getCurrentAccount().getAccountId());
    }
}

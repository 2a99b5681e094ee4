/*
 * Handles the login tap. The tap is ignored while a login runs, and a password login rejects an
 * empty password with a toast. Otherwise it stores the secret in pendingToken, shows the
 * logging-in state and starts the login for the current account.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * The login button of AtmLoginActivity: logs the signed-in member's IM account in with its token
 * (isToken) or with the typed password.
 */
class LoginClickListener implements View.OnClickListener {
    private final AtmLoginActivity activity;
    private final boolean isToken;

    LoginClickListener(AtmLoginActivity activity, boolean isToken) {
        this.activity = activity;
        this.isToken = isToken;
    }

    @Override
    public void onClick(View v) {
        if (activity.isLoggingIn()) {
            return;
        }
        String secret = null;
        if (!isToken) {
            secret = activity.pwdEdit.getText().toString();
            if (secret.length() == 0) {
                DialogUtils.showToast(activity, StringIds.msg_cannot_empty);
                return;
            }
        }
        // This is set before startLogin so the login can read it; for a token login it is null.
        activity.pendingToken = secret;
        activity.showLoggingIn();
        activity.startLogin(AccountManager.getCurrentAccount().getAccountId());
    }
}

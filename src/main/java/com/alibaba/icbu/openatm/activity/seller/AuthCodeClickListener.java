/*
 * Checks the typed code, stores it as pendingToken and starts login for the current account,
 * ignoring taps while a login runs.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.view.View;

import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * The login button of AtmLoginActivity in auth-code mode: logs in with the typed auth code.
 */
class AuthCodeClickListener implements View.OnClickListener {
    private final AtmLoginActivity activity;

    AuthCodeClickListener(AtmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Stops a second login from starting over one in progress.
        if (activity.isLoggingIn()) {
            return;
        }
        String code = activity.pwdEdit.getText().toString();
        // An empty code shows a toast and starts nothing.
        if (code.length() == 0) {
            DialogUtils.showToast(activity, StringIds.msg_cannot_empty);
            return;
        }
        // Set before startLogin; AuthCodeRefreshListener clears it before the same call to ask for
        // a new code instead.
        activity.pendingToken = code;
        activity.showLoggingIn();
        activity.startLogin(AccountManager.getCurrentAccount().getAccountId());
    }
}

/*
 * After a failed login, unless the screen is closing, this restores the login button and shows the
 * failed-login text formatted with the return code.
 */
package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Shows on AtmLoginActivity that the login failed and lets the user try again.
 */
class LoginErrorRunnable implements Runnable {
    private final AtmLoginActivity activity;
    private final int retCode;

    LoginErrorRunnable(AtmLoginActivity activity, int retCode) {
        this.activity = activity;
        this.retCode = retCode;
    }

    @Override
    public void run() {
        // A finishing screen is skipped so no toast appears over a page that is closing.
        if (activity.isFinishing()) {
            return;
        }
        activity.restoreLoginButton();
        DialogUtils.showToast(activity, activity.getString(StringIds.atm_login_failed, retCode));
    }
}

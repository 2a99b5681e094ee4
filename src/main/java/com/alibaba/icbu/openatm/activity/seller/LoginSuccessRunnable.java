/*
 * Unless the screen is already closing, this restores the login button and finishes the login
 * screen with RESULT_OK, so its caller learns the login worked.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.app.Activity;

/**
 * Closes AtmLoginActivity with RESULT_OK once the login worked.
 */
class LoginSuccessRunnable implements Runnable {
    private final AtmLoginActivity activity;

    LoginSuccessRunnable(AtmLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.restoreLoginButton();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

package com.alibaba.icbu.app.seller.activity.password;

/**
 * Empties the entry after a wrong password did not unlock the app.
 */
class VerifyFailedRunnable extends PasswordEntryReset {
    VerifyFailedRunnable(SecurityPasswordActivity activity) {
        super(activity);
    }
}

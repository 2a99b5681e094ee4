package com.alibaba.icbu.app.seller.activity.password;

/**
 * Empties the entry after a wrong password did not turn the password off.
 */
class CloseFailedRunnable extends PasswordEntryReset {
    CloseFailedRunnable(SecurityPasswordActivity activity) {
        super(activity);
    }
}

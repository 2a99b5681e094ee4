package com.alibaba.icbu.app.seller.activity.password;

/**
 * Empties the entry after the second entry did not match the first; the page waits for it again.
 */
class MismatchResetRunnable extends PasswordEntryReset {
    MismatchResetRunnable(SecurityPasswordActivity activity) {
        super(activity);
    }
}

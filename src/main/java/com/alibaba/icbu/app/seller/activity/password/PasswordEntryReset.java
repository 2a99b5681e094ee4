package com.alibaba.icbu.app.seller.activity.password;

/**
 * Empties the password entry of the security password page for the next 4 digits, a moment after
 * an entry was taken.
 */
class PasswordEntryReset implements Runnable {
    final SecurityPasswordActivity activity;

    PasswordEntryReset(SecurityPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.passwordEntry.setText("");
        }
    }
}

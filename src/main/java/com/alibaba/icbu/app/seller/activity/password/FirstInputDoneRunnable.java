package com.alibaba.icbu.app.seller.activity.password;

/**
 * Empties the entry after the first entry was taken and the same digits are asked again.
 */
class FirstInputDoneRunnable extends PasswordEntryReset {
    FirstInputDoneRunnable(SecurityPasswordActivity activity) {
        super(activity);
    }
}

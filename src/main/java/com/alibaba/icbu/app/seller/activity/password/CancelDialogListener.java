package com.alibaba.icbu.app.seller.activity.password;

import android.app.Dialog;
import android.view.View;

/**
 * The forgotten-password dialog's cancel: closes it and stays on the password page.
 */
class CancelDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelDialogListener(SecurityPasswordActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

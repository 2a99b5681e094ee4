package com.alibaba.icbu.app.seller.activity.password;

import android.app.Dialog;
import android.view.View;

import com.alibaba.icbu.app.seller.util.BaseHelper;

/**
 * The forgotten-password dialog's "log in again": closes it and logs the account out, so that the
 * user logs in anew instead of entering the password.
 */
class ReloginDialogListener implements View.OnClickListener {
    private final SecurityPasswordActivity activity;
    private final Dialog dialog;

    ReloginDialogListener(SecurityPasswordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BaseHelper.logoutApp(activity);
    }
}

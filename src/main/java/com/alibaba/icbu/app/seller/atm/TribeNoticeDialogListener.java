package com.alibaba.icbu.app.seller.atm;

import android.content.DialogInterface;

/**
 * OK of the dismissed/removed tribes notice: closes the notice.
 */
class TribeNoticeDialogListener implements DialogInterface.OnClickListener {
    private final AtmTribeActivity activity;

    TribeNoticeDialogListener(AtmTribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

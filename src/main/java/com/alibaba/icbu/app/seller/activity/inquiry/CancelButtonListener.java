package com.alibaba.icbu.app.seller.activity.inquiry;

import android.app.Dialog;
import android.view.View;

/**
 * The sheet's "cancel": closes it and leaves the list as it is.
 */
class CancelButtonListener implements View.OnClickListener {
    private final Dialog dialog;

    CancelButtonListener(InquiryQuickMessageActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import android.content.DialogInterface;

/**
 * Cancel of the share dialog of AtmSelectFriendActivity: closes the dialog.
 */
class ShareCancelListener implements DialogInterface.OnClickListener {
    private final AtmSelectFriendActivity activity;

    ShareCancelListener(AtmSelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

package com.alibaba.icbu.app.seller.atm;

import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * Switches the IM status to "online" or "stealth" off the main thread for AtmStatusActivity, then
 * closes its loading dialog and moves the check to the new status.
 */
class StatusSwitchRunnable implements Runnable {
    private final AtmStatusActivity activity;
    private final String status;

    StatusSwitchRunnable(AtmStatusActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        AtmManager.getInstance().changeStatus(status);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismiss(activity.loadingDialog);
                activity.loadingDialog = null;
                if (!activity.isFinishing()) {
                    activity.updateStatusUi();
                }
            }
        });
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.helpers.DialogUtils;

/**
 * Switches the IM status to "online" or "stealth" off the main thread for AtmStatusActivity, then
 * closes its progress dialog and moves the check to the new status.
 */
class StatusSwitchTask implements Runnable {
    private final AtmStatusActivity activity;
    private final String status;

    StatusSwitchTask(AtmStatusActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        AtmContext.getInstance().setStatus(status);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dismiss(activity.progressDialog);
                activity.progressDialog = null;
                if (!activity.isFinishing()) {
                    activity.refreshStatusIcons();
                }
            }
        });
    }
}

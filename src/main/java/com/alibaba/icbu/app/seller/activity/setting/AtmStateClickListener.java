package com.alibaba.icbu.app.seller.activity.setting;

import android.view.View;

import com.alibaba.icbu.app.seller.atm.AtmManager;

/**
 * A row of the chat status on the chat settings page: switches the signed-in account to its
 * status ("online", "stealth" or "logout") and moves the check mark to the row. Going off line
 * also signs the chat account out.
 */
class AtmStateClickListener implements View.OnClickListener {
    final ATMSetActivity activity;
    private final String status;

    AtmStateClickListener(ATMSetActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        AtmManager.getInstance().changeStatus(status);
        if ("logout".equals(status)) {
            AtmManager.getInstance().getAccount().logout();
        }
        activity.onlineCheckedMark.setVisibility("online".equals(status) ? View.VISIBLE : View.GONE);
        activity.hideCheckedMark.setVisibility("stealth".equals(status) ? View.VISIBLE : View.GONE);
        activity.offlineCheckedMark.setVisibility("logout".equals(status) ? View.VISIBLE : View.GONE);
    }
}

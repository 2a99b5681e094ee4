package com.alibaba.icbu.app.seller.activity.setting;

import android.view.View;

import com.alibaba.icbu.app.seller.util.BaseHelper;

/**
 * The log-out button: asks first, then logs the account out.
 */
class LogoutClickListener implements View.OnClickListener {
    private final SettingsActivity activity;

    LogoutClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        BaseHelper.logoutAlert(activity);
    }
}

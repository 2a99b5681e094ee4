package com.alibaba.icbu.app.seller.activity.datamanager;

import android.widget.CompoundButton;

import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * The data manager switch: turns the data manager on or off for the account, with the wait dialog
 * up while the change is kept.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final DataManagerSwitchActivity activity;

    CheckedChangeListener(DataManagerSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.progressDialog = DialogHelper.showLoading(activity, "", "");
        activity.dataLoader.setEnabled(isChecked);
    }
}

package com.alibaba.icbu.app.seller.activity.datamanager;

import com.alibaba.icbu.app.seller.util.DialogHelper;

/**
 * The data manager switch page's side of its loader: a kept change closes the wait dialog.
 */
class SwitchLoaderCallback implements DataLoader.Callback {
    private final DataManagerSwitchActivity activity;

    SwitchLoaderCallback(DataManagerSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onSaved() {
        DialogHelper.dismiss(activity.progressDialog);
        activity.progressDialog = null;
    }
}

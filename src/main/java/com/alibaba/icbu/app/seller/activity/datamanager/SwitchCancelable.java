package com.alibaba.icbu.app.seller.activity.datamanager;

/**
 * Passes the loader's news on to the switch page only while the page is open.
 */
class SwitchCancelable implements DataLoader.Callback {
    private final DataManagerSwitchActivity activity;
    private final DataLoader.Callback callback;

    SwitchCancelable(DataManagerSwitchActivity activity, DataLoader.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onLoaded() {
        if (!activity.isFinishing()) {
            callback.onLoaded();
        }
    }

    @Override
    public void onSaved() {
        if (!activity.isFinishing()) {
            callback.onSaved();
        }
    }
}

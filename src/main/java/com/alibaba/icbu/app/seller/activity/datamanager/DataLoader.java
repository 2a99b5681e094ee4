package com.alibaba.icbu.app.seller.activity.datamanager;

import com.alibaba.icbu.app.seller.Global;
import com.alibaba.icbu.app.seller.util.PreferenceManager;

/**
 * The data manager choice of the logged-in account: whether it is turned on, kept in the seller
 * settings under the account. A load and a save are told to the callback.
 */
class DataLoader {
    private static final String KEY_ENABLED = "DATA_MANAGER_ENABLED";

    /** Told when the choice was read and when a change was kept. */
    interface Callback {
        void onLoaded();

        void onSaved();
    }

    private Callback callback;
    private boolean enabled;

    private static String key() {
        return Global.getAccountId() + KEY_ENABLED;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void load() {
        enabled = PreferenceManager.getInstance().getBoolean(key());
        if (callback != null) {
            callback.onLoaded();
        }
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        PreferenceManager.getInstance().put(key(), enabled);
        if (callback != null) {
            callback.onSaved();
        }
    }

    /** Drops the callback, so that nothing is told to a closed screen. */
    void destroy() {
        callback = null;
    }
}

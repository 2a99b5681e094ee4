package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;

/**
 * Tribe events for the tribe list: a loaded list is shown at once; a dismissed tribe or a tribe
 * the user was removed from is kept for the notice that the screen shows on its next resume.
 */
class TribeListCallback implements Handler.Callback {
    private final AtmTribeActivity activity;

    TribeListCallback(AtmTribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AtmSyncManager.MSG_TRIBES_LOADED:
                activity.adapter.setData(activity.tribeDataManager.getTribes());
                activity.listView.stopRefresh();
                break;
            case AtmSyncManager.MSG_TRIBE_DISMISSED:
                activity.dismissedTribes.add(msg.obj);
                activity.pendingRefresh = true;
                break;
            case AtmSyncManager.MSG_TRIBE_KICKED:
                activity.kickedTribes.add(msg.obj);
                activity.pendingRefresh = true;
                break;
            default:
                break;
        }
        return true;
    }
}

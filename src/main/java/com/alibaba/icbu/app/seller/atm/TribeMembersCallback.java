/*
 * Handles only MSG_TRIBE_MEMBERS and returns false for any other message, so the Handler's own
 * handleMessage then runs. A load for another tribe is consumed and ignored.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;

/**
 * Shows the members that AtmSyncManager loaded for the tribe of AtmTribeMembersActivity and ends
 * the refresh.
 */
class TribeMembersCallback implements Handler.Callback {
    private final AtmTribeMembersActivity activity;

    TribeMembersCallback(AtmTribeMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != AtmSyncManager.MSG_TRIBE_MEMBERS) {
            return false;
        }
        // msg.obj carries the loaded tribe's id as a Long; it is unboxed and compared with the
        // screen's tribeId.
        if (!(msg.obj instanceof Long) || (Long) msg.obj != activity.tribeId) {
            return true;
        }
        // Clearing fetching lets TribeMembersRefreshListener start the next load.
        activity.fetching = false;
        activity.listView.stopRefresh();
        activity.memberAdapter.setMembers(activity.tribeDataManager.getTribeMembers(activity.tribeId));
        return true;
    }
}

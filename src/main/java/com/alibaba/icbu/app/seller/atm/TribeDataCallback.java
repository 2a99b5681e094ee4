/*
 * Keeps the tribe profile in step with tribe events. A change to the shown tribe replaces
 * activity.tribe and redraws the head image, bulletin, member count and receive state. Dismissal,
 * or removal of the user, closes the screen. Events for other tribes are consumed and ignored.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;

/**
 * Tribe events for the tribe profile: when this tribe changed, its head image, bulletin, member
 * count and receive state are shown again; when it was dismissed or the user removed, the screen
 * closes.
 */
class TribeDataCallback implements Handler.Callback {
    private final AtmTribeProfileActivity activity;

    TribeDataCallback(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Events without a TribeData, or that arrive before the profile has a tribe, are dropped;
        // returning true ends their handling here.
        if (!(msg.obj instanceof AtmTribeDataManager.TribeData) || activity.tribe == null) {
            return true;
        }
        AtmTribeDataManager.TribeData data = (AtmTribeDataManager.TribeData) msg.obj;
        // Only the tribe shown here is handled; an event for any other tid leaves the screen
        // unchanged.
        if (data.getTid() != activity.tribe.getTid()) {
            return true;
        }
        switch (msg.what) {
            case AtmSyncManager.MSG_TRIBE_CHANGED:
                activity.tribe = data;
                activity.loadHeadIcon();
                activity.updateBulletin();
                activity.updateMemberCount();
                // A recvFlag of 0 means blocked. Otherwise isValid chooses between receive and
                // receive silently, the same mapping TribeReceiveClickListener uses for its
                // selection.
                if (data.getRecvFlag() == 0) {
                    activity.messageStatusView.setText(R.string.atm_tribe_message_block);
                } else {
                    activity.messageStatusView.setText(data.isValid() ? R.string.atm_tribe_message_receive
                            : R.string.atm_tribe_message_receive_silent);
                }
                break;
            case AtmSyncManager.MSG_TRIBE_DISMISSED:
            case AtmSyncManager.MSG_TRIBE_KICKED:
                activity.finish();
                break;
            default:
                break;
        }
        return true;
    }
}

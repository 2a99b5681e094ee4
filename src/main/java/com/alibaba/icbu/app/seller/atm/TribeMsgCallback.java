package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.openatm.manager.ConversationManager;

/**
 * Message events for the tribe profile: when the messages of this tribe's conversation were
 * cleared, the tribe is read again and its bulletin shown; the screen closes when the tribe is
 * no longer stored.
 */
class TribeMsgCallback implements Handler.Callback {
    private final AtmTribeProfileActivity activity;

    TribeMsgCallback(AtmTribeProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != ConversationManager.EVENT_CLEAR_MESSAGE || activity.tribe == null) {
            return true;
        }
        String conversationId = android.alibaba.openatm.util.ImUtils.TRIBE_PREFIX + activity.tribe.getTid();
        if (!conversationId.equals(msg.obj)) {
            return true;
        }
        AtmTribeDataManager.TribeData tribe = activity.tribeDataManager.getTribe(activity.tribe.getTid());
        if (tribe == null) {
            activity.finish();
        } else {
            activity.tribe = tribe;
            activity.updateBulletin();
        }
        return true;
    }
}

package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.atm.manager.ConversationManager;

/**
 * Conversation events for the seller conversation list: after each load the list is shown again
 * and a pull-to-refresh ends.
 */
class ConversationHandlerCallback implements Handler.Callback {
    private final AtmConversationActivity activity;

    ConversationHandlerCallback(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == ConversationManager.MSG_CONVERSATIONS_CHANGED && activity.conversationAdapter != null) {
            activity.refreshList();
            activity.conversationListView.refreshComplete();
        }
        return true;
    }
}

package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.manager.ConversationManager;

/**
 * Conversation events for the conversation list: after each load the list is shown again and a
 * pull-to-refresh ends.
 */
class ConversationHandlerCallback implements Handler.Callback {
    private final AtmConversationActivity activity;

    ConversationHandlerCallback(AtmConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == ConversationManager.MSG_CONVERSATIONS_CHANGED) {
            AtmConversationActivity.refreshConversations(activity);
            AtmConversationActivity.listViewOf(activity).refreshComplete();
        }
        return true;
    }
}

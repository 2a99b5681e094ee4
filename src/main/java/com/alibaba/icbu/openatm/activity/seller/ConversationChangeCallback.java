/*
 * Reacts only to ConversationManager's conversations-changed message, rebuilding the recent-chat
 * list. The rebuild is skipped while the activity is finishing or before its csAdapter is set.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.openatm.manager.ConversationManager;

/**
 * Shows the recent chats of AtmSelectFriendActivity again when ConversationManager loaded them.
 */
class ConversationChangeCallback implements Handler.Callback {
    private final AtmSelectFriendActivity activity;

    ConversationChangeCallback(AtmSelectFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != ConversationManager.MSG_CONVERSATIONS_CHANGED) {
            // Returning false lets other messages reach the Handler's own handleMessage.
            return false;
        }
        if (!activity.isFinishing() && activity.csAdapter != null) {
            activity.refreshRecentList();
        }
        // The change message counts as handled even when the refresh was skipped.
        return true;
    }
}

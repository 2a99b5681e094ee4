package com.alibaba.icbu.app.seller.atm.manager;

import android.alibaba.im.common.ImEngine;
import android.util.Log;

/**
 * Unread marks of the seller IM conversations.
 */
public final class AtmNotifier {
    private AtmNotifier() {
    }

    /**
     * Marks the conversation read in the IM conversation service.
     */
    public static void clearUnread(String conversationId) {
        try {
            ImEngine.with().getImConversationService().markConversationRead(conversationId);
        } catch (RuntimeException e) {
            Log.w("AtmNotifier", "mark " + conversationId + " read failed: " + e);
        }
    }
}

package com.alibaba.icbu.app.seller.atm.core;

import android.app.Activity;

import com.alibaba.icbu.openatm.chat.capture.CaptureHelper;

/**
 * Opens chats from the seller IM screens.
 */
public final class AtmNotifier {
    private AtmNotifier() {
    }

    /**
     * Opens the chat with targetId (an IM account id) named name.
     */
    public static void openChat(Activity activity, String targetId, String name) {
        CaptureHelper.getInstance().openChat(activity, true, targetId, name, false);
    }
}

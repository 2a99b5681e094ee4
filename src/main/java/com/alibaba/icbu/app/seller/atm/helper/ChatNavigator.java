package com.alibaba.icbu.app.seller.atm.helper;

import android.app.Activity;

import com.alibaba.icbu.openatm.router.page.PageNavigator;

/**
 * Opens the chat screen of the seller IM screens.
 */
public final class ChatNavigator {
    private ChatNavigator() {
    }

    /**
     * Opens the chat with a tribe (targetId its tribe id) or with a person (targetId a login id).
     */
    public static void openChat(Activity activity, boolean tribe, String targetId, String targetName) {
        PageNavigator.getInstance().openChat(activity, tribe, targetId, targetName);
    }
}

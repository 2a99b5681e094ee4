/*
 * Opens the IM screens from a given Activity: the settings, status and contacts screens start
 * through explicit intents, and the chat goes through the Hermes route, addressed by tribe id or
 * by login id. The one shared instance holds no state.
 */
package com.alibaba.icbu.openatm.router.page;

import android.app.Activity;
import android.content.Intent;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.openatm.util.ImUtils;

import com.alibaba.icbu.openatm.activity.seller.AtmFriendsActivity;
import com.alibaba.icbu.openatm.activity.seller.AtmSetActivity;
import com.alibaba.icbu.openatm.activity.seller.AtmStatusActivity;

/**
 * Opens the IM settings screens, the contacts and the chat screen.
 */
public final class PageNavigator {
    private static final PageNavigator INSTANCE = new PageNavigator();

    private PageNavigator() {
    }

    public static PageNavigator getInstance() {
        return INSTANCE;
    }

    public void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, AtmSetActivity.class));
    }

    public void openStatusSettings(Activity activity) {
        activity.startActivity(new Intent(activity, AtmStatusActivity.class));
    }

    public void openContacts(Activity activity) {
        activity.startActivity(new Intent(activity, AtmFriendsActivity.class));
    }

    /**
     * Opens the chat with a tribe (targetId its tribe id) or with a person (targetId a login id).
     */
    public void openChat(Activity activity, boolean tribe, String targetId, String targetName) {
        // A tribe id goes in the second argument with ImUtils.TRIBE_PREFIX in front, a login id in
        // the third, so only one of the two is set on each call.
        if (tribe) {
            AliSourcingHermesRouteImpl.jumpToPageChatting(activity, ImUtils.TRIBE_PREFIX + targetId, null, null, targetName);
        } else {
            AliSourcingHermesRouteImpl.jumpToPageChatting(activity, null, targetId, null, targetName);
        }
    }
}

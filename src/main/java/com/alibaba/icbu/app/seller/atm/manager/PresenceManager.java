package com.alibaba.icbu.app.seller.atm.manager;

import com.alibaba.icbu.openatm.helpers.IdUtils;

/**
 * The online status ("online", "stealth" or "logout") chosen for each IM account.
 */
public final class PresenceManager {
    private static final PresenceManager INSTANCE = new PresenceManager();

    private PresenceManager() {
    }

    public static PresenceManager getInstance() {
        return INSTANCE;
    }

    public String getStatus(String userId) {
        return IdUtils.getInstance().getStatus(userId);
    }
}

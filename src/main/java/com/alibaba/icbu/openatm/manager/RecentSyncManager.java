package com.alibaba.icbu.openatm.manager;

/**
 * Brings the recent conversations up to date with the server.
 */
public final class RecentSyncManager {
    private static final RecentSyncManager INSTANCE = new RecentSyncManager();

    private RecentSyncManager() {
    }

    public static RecentSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        ConversationManager.getInstance().loadConversations(true, true);
    }
}

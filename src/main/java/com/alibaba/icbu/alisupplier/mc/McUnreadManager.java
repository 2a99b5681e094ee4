/*
 * Keeps one count per long nick in a concurrent map, inside a single shared instance. A new count
 * for a nick replaces the old one.
 */
package com.alibaba.icbu.alisupplier.mc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last known count of unread message-center notices, by account long nick.
 */
public class McUnreadManager {

    private final Map<String, Integer> unreadCounts = new ConcurrentHashMap<>();

    private McUnreadManager() {
    }

    public static McUnreadManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once,
     * lazily, without explicit locking.
     */
    private static class Holder {
        private static final McUnreadManager INSTANCE = new McUnreadManager();
    }

    public void putMcUnreadCount(String longNick, int count) {
        // A null nick is dropped, because ConcurrentHashMap refuses null keys.
        if (longNick != null) {
            unreadCounts.put(longNick, count);
        }
    }

    public int getMcUnreadCount(String longNick) {
        // An unknown or null nick reads as 0.
        Integer count = longNick != null ? unreadCounts.get(longNick) : null;
        return count != null ? count : 0;
    }
}

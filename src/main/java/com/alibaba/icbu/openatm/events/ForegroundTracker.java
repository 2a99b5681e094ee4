package com.alibaba.icbu.openatm.events;

/**
 * Which IM page is in the foreground ("conv" for the conversation list) and the conversation
 * target it shows, if any; null when no IM page is in the foreground.
 */
public final class ForegroundTracker {
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private volatile String page;
    private volatile String targetId;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void setForeground(String page, String targetId) {
        this.page = page;
        this.targetId = targetId;
    }
}

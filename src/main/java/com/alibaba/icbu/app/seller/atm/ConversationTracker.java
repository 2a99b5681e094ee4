package com.alibaba.icbu.app.seller.atm;

/**
 * Which seller IM page is in front: a page sets its name when it resumes and null when it pauses.
 */
final class ConversationTracker {
    private static final ConversationTracker INSTANCE = new ConversationTracker();

    private volatile String currentPage;

    private ConversationTracker() {
    }

    static ConversationTracker getInstance() {
        return INSTANCE;
    }

    void setCurrentPage(String page) {
        currentPage = page;
    }

    String getCurrentPage() {
        return currentPage;
    }
}

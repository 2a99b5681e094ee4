package com.alibaba.openatm.callback;

/**
 * Told when a group chat (tribe) changes: its status (dismissed, member removed...) or its title.
 */
public interface ImTribeChangeListener {

    default void onTribeStatusChanged(String conversationId, String status) {
    }

    default void onTribeTitleChanged(String conversationId, String title) {
    }
}

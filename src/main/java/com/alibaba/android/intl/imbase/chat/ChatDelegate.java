package com.alibaba.android.intl.imbase.chat;

/**
 * A chat page as the chat features ask it about the conversation's state.
 */
public interface ChatDelegate {

    /**
     * Whether the two parties are negotiating a deal in this chat; a page that cannot tell says no.
     */
    default boolean isNegotiating() {
        return false;
    }
}

package com.taobao.daldafen.icbu.im.conversation.list.entry;

/**
 * The entrance entries (inquiries, notifications...) that an account shows as custom
 * conversations at the top of its conversation list.
 */
public interface IcbuConversationEntries {

    /** Queries the entries again (not more often than the implementation allows) and shows them. */
    void update();

    /** Shows the cached entries again after conversations were removed. */
    void updateOnSessionsRemoved();

    /** Shows the cached entries again after all were marked read. */
    void updateOnMarkRead();

    /** Stops the queries and forgets the cached entries. */
    void close();
}

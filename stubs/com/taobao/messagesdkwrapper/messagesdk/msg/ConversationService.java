// Stand-in for the message SDK wrapper: ConversationService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg;

public class ConversationService {

    /** What a listener registered on the conversation service is told: conversations created,
     *  deleted, refreshed or updated, and the peer's input status. */
    public interface EventListener {
        default void onConversationCreate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> conversations) {}
        default void onConversationDelete(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete> deletes) {}
        default void onConversationRefreshed(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> conversations) {}
        default void onConversationUpdate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate> updates) {}
        default void onDeleteAllConversation() {}
        default void onMarkAllConversationReaded() {}
        default void onPeerInputStatusChg(String cccode, int status) {}
    }
}

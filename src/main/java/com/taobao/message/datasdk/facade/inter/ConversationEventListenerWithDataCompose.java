/*
 * Extends the SDK's conversation EventListener and gives each of these callbacks an empty default.
 * An implementer overrides only the events it handles; the others are dropped without notice.
 */
package com.taobao.message.datasdk.facade.inter;

public interface ConversationEventListenerWithDataCompose extends com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService.EventListener {
    default void onConversationCreate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> arg0) {}
    default void onConversationDelete(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete> arg0) {}
    default void onConversationRefreshed(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation> arg0) {}
    default void onConversationUpdate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate> arg0) {}
    /**
     * These two carry no argument because they concern every conversation at once.
     */
    default void onDeleteAllConversation() {}
    default void onMarkAllConversationReaded() {}
    default void onPeerInputStatusChg(String arg0, int arg1) {}
}

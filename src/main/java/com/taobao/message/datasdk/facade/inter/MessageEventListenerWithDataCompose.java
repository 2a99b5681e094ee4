/*
 * Extends the SDK's message EventListener and gives each of these callbacks an empty default. An
 * implementer overrides only what it needs. Each event passes a list, so one call can report a
 * whole batch of messages or updates.
 */
package com.taobao.message.datasdk.facade.inter;

public interface MessageEventListenerWithDataCompose extends com.taobao.messagesdkwrapper.messagesdk.msg.MessageService.EventListener {
    default void onMessageArrive(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> messages) {}
    default void onMessageDelete(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> statusUpdates) {}
    /**
     * Deletions made per conversation, kept apart from the per-message onMessageDelete.
     */
    default void onMessageDeleteByConversation(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage> deletions) {}
    /**
     * Deletion by tag: only the tag strings are passed, not the messages.
     */
    default void onMessageDeleteByTag(java.util.List<String> tags) {}
    default void onMessageReadStatus(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState> readStates) {}
    default void onMessageRevoke(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> statusUpdates) {}
    default void onMessageSend(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress> progresses) {}
    default void onMessageUpdate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate> updates) {}
}

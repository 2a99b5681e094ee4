// Stand-in for the message SDK wrapper: MessageService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.msg;

public class MessageService {

    /** What a listener registered on the message service is told: messages arrived, sent,
     *  updated, revoked, deleted, and read states. */
    public interface EventListener {
        default void onMessageArrive(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> messages) {}
        default void onMessageDelete(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> updates) {}
        default void onMessageDeleteByConversation(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage> deletes) {}
        default void onMessageDeleteByTag(java.util.List<String> tags) {}
        default void onMessageReadStatus(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState> states) {}
        default void onMessageRevoke(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> updates) {}
        default void onMessageSend(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress> progresses) {}
        default void onMessageUpdate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate> updates) {}
    }
}

package com.taobao.message.datasdk.facade.inter;

public interface MessageEventListenerWithDataCompose extends com.taobao.messagesdkwrapper.messagesdk.msg.MessageService.EventListener {
    default void onMessageArrive(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.Message> arg0) {}
    default void onMessageDelete(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> arg0) {}
    default void onMessageDeleteByConversation(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage> arg0) {}
    default void onMessageDeleteByTag(java.util.List<String> arg0) {}
    default void onMessageReadStatus(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState> arg0) {}
    default void onMessageRevoke(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate> arg0) {}
    default void onMessageSend(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress> arg0) {}
    default void onMessageUpdate(java.util.List<com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate> arg0) {}
}

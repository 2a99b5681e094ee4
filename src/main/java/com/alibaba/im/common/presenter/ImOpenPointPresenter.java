package com.alibaba.im.common.presenter;

/**
 * Points where the app joins the IM engine's work: after an account's contacts are loaded, and the
 * filters that hide a conversation from the unread count, the conversation list or notifications.
 * One instance is registered through ImEngine.registerOpenPointPresenter.
 */
public abstract class ImOpenPointPresenter {

    public abstract void afterLoadContacts(String selfAliId);

    public abstract boolean needFilterConvUnreadCount(String selfAliId, String conversationId);

    public abstract boolean needFilterConversationListDisplay(String selfAliId, String conversationId);

    public abstract boolean needFilterMsgNotification(String selfAliId, String conversationId);
}

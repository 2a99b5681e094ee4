package com.taobao.qianniu.module.im.biz.openim;

/**
 * The conversations the program adds to the IM list itself: the system-notice conversation and
 * one per background account. They are notices, not chats with a person.
 */
public class QnCustomConversationManager {

    public static boolean isNotifyConversation(String conversationId) {
        return conversationId != null
                && (conversationId.equals(OpenIMUtils.ID_CUSTOM_SYSTEM)
                || conversationId.startsWith(OpenIMUtils.ID_CUSTOM_ACCOUNT_PREFIX));
    }
}

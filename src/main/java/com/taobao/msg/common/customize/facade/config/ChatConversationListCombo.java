package com.taobao.msg.common.customize.facade.config;

import android.view.View;

/**
 * Holds the conversation-list facade a business supplies; ChatConversationListFacade hands its
 * calls on to it.
 */
public class ChatConversationListCombo<T, K extends View> {
    private ChatConversationListFacade<T, K> facade;

    public ChatConversationListCombo() {
    }

    public ChatConversationListCombo(ChatConversationListFacade<T, K> facade) {
        this.facade = facade;
    }

    public ChatConversationListFacade<T, K> getFacade() { return facade; }

    public void setFacade(ChatConversationListFacade<T, K> facade) { this.facade = facade; }
}

package com.taobao.msg.common.customize.facade.config;

/**
 * Holds the message-list facade a business supplies; ChatMessageListGroupFacade hands its calls on
 * to it.
 */
public class ChatMessageListCombo<T, K, V, W> {
    private ChatMessageListGroupFacade<T, K, V, W> facade;

    public ChatMessageListCombo() {
    }

    public ChatMessageListCombo(ChatMessageListGroupFacade<T, K, V, W> facade) {
        this.facade = facade;
    }

    public ChatMessageListGroupFacade<T, K, V, W> getFacade() { return facade; }

    public void setFacade(ChatMessageListGroupFacade<T, K, V, W> facade) { this.facade = facade; }
}

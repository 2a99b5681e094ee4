package com.taobao.msg.common.customize.facade.config;

public class ChatConversationListCombo<T, K> {
    public Object getFacade() { return null; }
}

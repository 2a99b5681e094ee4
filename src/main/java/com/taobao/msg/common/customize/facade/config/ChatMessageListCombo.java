package com.taobao.msg.common.customize.facade.config;

public class ChatMessageListCombo<T, K, V, W> {
    public Object getFacade() { return null; }
}

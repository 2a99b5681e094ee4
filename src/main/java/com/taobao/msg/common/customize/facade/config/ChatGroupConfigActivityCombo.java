package com.taobao.msg.common.customize.facade.config;

public class ChatGroupConfigActivityCombo<T> {
    public Object getFacade() { return null; }
}

package com.taobao.msg.common.customize.facade.config;

public class ChatCustomBaseFacade {
    public void onLifecycleEvent(com.taobao.msg.common.type.PageLifecycle arg0) {}
}

package com.alibaba.mobileim.aop;

public class AdviceBinder {
    public static void bindAdvice(String arg0, Class<com.taobao.daldafen.module.im.ui.openim.conversation.ConversationUICustom> arg1) {}
}

package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomTemplateMessageClickAdvice {
    /** True when the click on a template message action was handled. */
    default boolean clickTemplateContent(androidx.fragment.app.Fragment fragment, String content, boolean isTribe, android.view.View view, com.alibaba.mobileim.channel.event.IWxCallback callback) { return false; }
}

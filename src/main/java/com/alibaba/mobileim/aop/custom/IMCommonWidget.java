/*
 * By default it gives a null title bar theme, overriding CustomCommonWidgetAdvice, and never asks
 * to hide the pull-to-refresh view. Both constructors ignore their arguments.
 */
package com.alibaba.mobileim.aop.custom;

public class IMCommonWidget extends com.alibaba.mobileim.aop.pointcuts.widget.CustomCommonWidgetAdvice {
    public IMCommonWidget() {}
    public IMCommonWidget(com.alibaba.mobileim.aop.Pointcut arg0) {}
    @Override
    public com.alibaba.mobileim.kit.chat.widget.YWTitleBarTheme getTitleBarTheme() { return null; }
    public boolean needHidePullToRefreshView(android.app.Activity arg0, com.alibaba.mobileim.conversation.YWConversation arg1, int arg2) { return false; }
}

package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface OnNumberClickAdvice {
    /** True when the click on a phone number was handled. */
    default boolean onNumberClick(android.app.Activity activity, String number, android.view.View view, boolean isCallOut) { return false; }
}

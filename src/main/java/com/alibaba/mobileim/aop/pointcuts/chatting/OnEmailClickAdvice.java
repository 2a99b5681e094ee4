package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface OnEmailClickAdvice {
    /** True when the click on an e-mail address was handled. */
    default boolean onEmailClick(android.app.Activity activity, String email, android.view.View view) { return false; }
}

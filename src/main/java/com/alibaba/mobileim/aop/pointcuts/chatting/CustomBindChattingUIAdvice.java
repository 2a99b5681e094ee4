/*
 * Same pattern for chat UI advice; getIMChattingUI defaults to null.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomBindChattingUIAdvice<T> {
    void setIMChattingUI(com.alibaba.mobileim.aop.BaseAdvice arg0);
    default T getIMChattingUI() { return null; }
}

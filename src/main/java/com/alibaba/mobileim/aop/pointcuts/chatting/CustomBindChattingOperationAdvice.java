/*
 * Stores a chat operation advice; the default getter gives null whatever T is.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomBindChattingOperationAdvice<T> {
    void setIMChattingOperation(com.alibaba.mobileim.aop.BaseAdvice arg0);
    default T getIMChattingOperation() { return null; }
}

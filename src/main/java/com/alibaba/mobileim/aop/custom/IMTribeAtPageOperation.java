/*
 * Gives no intent for starting a chat from a message. It is not a BaseAdvice, so initAdvice
 * returns null for it.
 */
package com.alibaba.mobileim.aop.custom;

public class IMTribeAtPageOperation {
    public IMTribeAtPageOperation() {}
    public IMTribeAtPageOperation(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public android.content.Intent getStartChatActivityIntent(android.content.Context arg0, String arg1, String arg2, com.alibaba.mobileim.conversation.YWMessage arg3) { return null; }
}

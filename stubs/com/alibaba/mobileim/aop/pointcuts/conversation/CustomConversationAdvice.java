// Stand-in for the OpenIM (mobileim) SDK: CustomConversationAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.conversation;

public interface CustomConversationAdvice {
}

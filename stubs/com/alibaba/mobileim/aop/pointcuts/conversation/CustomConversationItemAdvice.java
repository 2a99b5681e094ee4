// Stand-in for the OpenIM (mobileim) SDK: CustomConversationItemAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.conversation;

public interface CustomConversationItemAdvice {
}

// Stand-in for the OpenIM (mobileim) SDK: CustomQianniuConversationUIAdvice, written from what the program's callers use.
package com.alibaba.mobileim.aop.pointcuts.conversation;

public interface CustomQianniuConversationUIAdvice {
}

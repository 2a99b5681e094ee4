// Stand-in for the OpenIM (mobileim) SDK: YWConversation, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface YWConversation {
}

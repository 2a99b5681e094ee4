// Stand-in for the OpenIM (mobileim) SDK: IYWConversationService, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public interface IYWConversationService {
}

// Stand-in for the OpenIM (mobileim) SDK: YWP2PConversationBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWP2PConversationBody {
}

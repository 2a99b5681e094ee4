// Stand-in for the OpenIM (mobileim) SDK: ConversationConstPrefix, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.conversation;

public class ConversationConstPrefix {
}

// Stand-in for the OpenIM (mobileim) SDK: ConversationModel, written from what the program's callers use.
package com.alibaba.mobileim.lib.model.conversation;

public class ConversationModel {
}

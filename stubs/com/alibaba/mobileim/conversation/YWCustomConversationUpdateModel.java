// Stand-in for the OpenIM (mobileim) SDK: YWCustomConversationUpdateModel, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWCustomConversationUpdateModel {
}

// Stand-in for the OpenIM (mobileim) SDK: YWTribeConversationBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWTribeConversationBody extends com.alibaba.mobileim.conversation.YWCustomConversationBody {
    public com.alibaba.mobileim.gingko.model.tribe.YWTribe getTribe() { return null; }
}

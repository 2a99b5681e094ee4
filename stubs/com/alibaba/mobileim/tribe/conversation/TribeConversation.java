// Stand-in for the OpenIM (mobileim) SDK: TribeConversation, written from what the program's callers use.
package com.alibaba.mobileim.tribe.conversation;

public class TribeConversation {
    public Object getConversationName() { return null; }
    public Object getTribeId() { return null; }
}

// Stand-in for the OpenIM (mobileim) SDK: YWP2PConversationBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWP2PConversationBody extends com.alibaba.mobileim.conversation.YWCustomConversationBody {
    public com.alibaba.mobileim.contact.IYWContact getContact() { return null; }
}

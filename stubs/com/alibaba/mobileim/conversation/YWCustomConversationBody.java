// Stand-in for the OpenIM (mobileim) SDK: YWCustomConversationBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWCustomConversationBody {
    public String getExtraData() { return null; }
    public String getIdentity() { return null; }
}

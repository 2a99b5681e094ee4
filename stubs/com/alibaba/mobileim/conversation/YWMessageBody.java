// Stand-in for the OpenIM (mobileim) SDK: YWMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWMessageBody extends com.alibaba.mobileim.conversation.YWCustomMessageBody {
    public String getContent() { return null; }
    public String getSummary() { return null; }
    public boolean isInternalVideoMsg() { return false; }
    public boolean isMergedForwardMsg() { return false; }
}

// Stand-in for the OpenIM (mobileim) SDK: YWFileMessageBody, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWFileMessageBody extends com.alibaba.mobileim.conversation.YWMessageBody {
    public Object getDownloadState() { return null; }
}

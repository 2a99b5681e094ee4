// Stand-in for the OpenIM (mobileim) SDK: YWSecurityMessageSender, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWSecurityMessageSender {
    public void addSecurityListener(com.alibaba.mobileim.conversation.IYWSecurityListener arg0) {}
    public void removeSecurityListener(com.alibaba.mobileim.conversation.IYWSecurityListener arg0) {}
}

// Stand-in for the OpenIM (mobileim) SDK: YWSystemConversation, written from what the program's callers use.
package com.alibaba.mobileim.conversation;

public class YWSystemConversation implements com.alibaba.mobileim.conversation.YWConversation {
    public Object accept(com.alibaba.mobileim.lib.model.message.YWSystemMessage arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    public com.alibaba.mobileim.conversation.YWMessageLoader getMessageLoader() { return null; }
    public Object reject(com.alibaba.mobileim.lib.model.message.YWSystemMessage arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
}
